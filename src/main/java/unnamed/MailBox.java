package unnamed;

import java.util.Hashtable;

/**
 * 信箱: one mailbox of the 商城 billing, read from /res/data/mailbox.txt. The draft is the text
 * shown before the request is sent, boxId the billing point the request names, pendingTask the
 * text of a dialog shown after sending (null when the mailbox has none).
 */
public final class MailBox {
    public final int boxId;
    public final String pendingTask;
    private final Draft draft;

    /** Mailbox id opened at a folder (SendScreen opens folder 2, the draft to send). */
    public MailBox(int id, int folder) {
        // The table is read again for every mailbox made.
        Hashtable table = Config.readTable("/res/data/mailbox.txt");
        // Id 3 at folder 2 gives the prefix "3.2.", so the keys are "3.2.box", "3.2.draft" and
        // "3.2.task".
        String key = new StringBuffer().append(id).append('.').append(folder).append('.').toString();
        // A missing or non-numeric box entry makes parseInt throw NumberFormatException.
        this.boxId = Integer.parseInt((String) table.get(key + "box"));
        this.draft = new Draft((String) table.get(key + "draft"));
        // With no task entry, pendingTask is null.
        this.pendingTask = (String) table.get(key + "task");
    }

    public final Draft getDraft() {
        return draft;
    }
}
