package app.model;

/** One point history row of point_list.php. */
public class ReportPayload {
    public String memo, date, userName;
    public int point;
}
