/*
 * Mutable holder for one chat line, with no logic; callers set and read its public fields
 * directly.
 */
package app.model;

/** One chat line; type "M" photo, "G"/"T" gift, "C" coin request, "K" room changed, "" date header. */
public class ChatMessage {
    public boolean isMine;
    public String text, type, time, userThumb, userImage, userName, sex, userSno, extra1, extra3;
}
