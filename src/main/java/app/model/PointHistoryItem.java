/*
 * Mutable holder of one point history row, without any logic.
 */
package app.model;

/** One point history row of point_list.php. */
public class PointHistoryItem {
    public String memo, date, userName;
    public int point;
}
