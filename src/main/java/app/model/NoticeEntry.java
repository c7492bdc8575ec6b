/*
 * Mutable holder for one notice row, with one public field.
 */
package app.model;

/** One notice row; title holds the notice id (wr_id). */
public class NoticeEntry {
    public String title;
}
