// Stand-in for androidx.multidex.MultiDex: the runtime here (ART) loads every dex file itself, so the
// library reports multidex support and installs nothing.
package androidx.multidex;

import android.content.Context;

import java.io.File;

/**
 * The flag is fixed true and public here, while AndroidX works it out from the java.vm.version
 * property.
 */
public class MultiDex {
    /** True when the VM loads secondary dex files itself (always so on ART). */
    public static boolean IS_VM_MULTIDEX_CAPABLE = true;

    /** Installs the secondary dex files; nothing to do when the VM loads them itself. */
    public static void doInstallation(Context mainContext, File sourceApk, File dataDir, String secondaryFolderName,
            String prefsKeyPrefix, boolean reinstallOnPatchRecoverableException) {
    }
}
