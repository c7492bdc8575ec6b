/*
 * Mutable row holder shared by several lists, with no logic of its own; any field a list does not
 * fill keeps its default null.
 */
package app.model;

/** One row of a talk, user, friend or photo list; each list fills the fields it uses. */
public class UserItem {
    // talk grid
    public String talkSno, memo, updateDate, image, thumb, image2, thumb2, image3, thumb3, image4, thumb4,
            image5, thumb5, coin;
    // talk list
    public String talkMemo, talkUdate, talkImage, talkThumb, talkImage2, talkThumb2, talkImage3, talkThumb3,
            talkImage4, talkThumb4, talkImage5, talkThumb5, talkDistance, talkCoin, userAdmin,
            adImageUrl, adTitle, adMemo, adUrl;
    // user and friend lists
    public String sno, name, sex, age, distance, thumbUrl, imageUrl, subject;
    /**
     * These user-prefixed fields are separate from sno, name and the others above, so filling one
     * set leaves the other null.
     */
    public String userSno, userName, userSex, userAge, userDistance, userSubject, userImage, userThumb;
    // photo album
    public String ok, view, only;
}
