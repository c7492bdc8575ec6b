// Stands for com.bumptech.glide.load.resource.drawable.GlideDrawable (obfuscated as c.c.a.m.k.e.b_2):
// used only as a type argument.
package c.c.a.m.k.e;

public abstract class b_2 extends com.bumptech.glide.load.resource.drawable.GlideDrawable {
}
