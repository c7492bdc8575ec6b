// Stand-in for androidx.multidex.MultiDex (obfuscated as b.p.e_2): the runtime here (ART) loads every
// dex file itself, so the library reports multidex support and installs nothing.
package b.p;

import android.content.Context;

import java.io.File;

public class e_2 {
    /** True when the VM loads secondary dex files itself (always so on ART). */
    public static boolean b = true;

    /** Installs the secondary dex files; nothing to do when the VM loads them itself. */
    public static void c(Context mainContext, File sourceApk, File dataDir, String secondaryFolderName,
            String prefsKeyPrefix, boolean reinstallOnPatchRecoverableException) {
    }
}
