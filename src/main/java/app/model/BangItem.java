/*
 * Mutable holder of one chat room row, with no logic; callers read and write its public fields
 * directly.
 */
package app.model;

/** One chat room row of bang_list.php. */
public class BangItem {
    public String bang_sno, write_date, fuser_sno, user_name, user_sex, user_distance, user_age, user_thum,
            memo, is_friend, user_mind, user_asset;
    /** Unread messages. */
    public int read;
    /** Coin rate of a paid room, 0 when free. */
    public int pay;
}
