package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * 计费连接: sends a request to the operator's billing server over HTTP, as the phone reaches any
 * server, and hands each command of the answer to the handler. The server's address is the
 * setting "billing" (Config.readString).
 * Request: POST, UTF-8 lines: "box serial", then one line per argument.
 * Answer: UTF-8 lines "command arg arg ..."; an argument "exp:N" is an Experience ending N ms from now, any
 * other a String. An empty answer (unpaid) carries no command.
 */
public final class Connection {
    private ResultHandler handler;

    public final void setHandler(ResultHandler handler) {
        this.handler = handler;
    }

    /** Sends the request and hands the answer's commands to the handler before it returns. */
    public final void send(Request args, int box, int serial) throws IOException {
        // The "billing" setting must be present. The open happens before the try, so if it fails
        // there is nothing to close.
        HttpConnection http = (HttpConnection) Connector.open(Config.readString("billing"));
        String answer;
        try {
            http.setRequestMethod(HttpConnection.POST);
            StringBuffer body = new StringBuffer().append(box).append(' ').append(serial).append('\n');
            for (int i = 0; i < args.size(); i++) {
                body.append(args.get(i)).append('\n');
            }
            OutputStream out = http.openOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = http.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int c;
            // Read byte by byte to the end, then decoded once so UTF-8 sequences stay whole.
            while ((c = in.read()) != -1) {
                bytes.write(c);
            }
            in.close();
            answer = new String(bytes.toByteArray(), "UTF-8");
        } finally {
            http.close();
        }
        int start = 0;
        while (start < answer.length()) {
            int end = answer.indexOf('\n', start);
            if (end < 0) {
                end = answer.length();
            }
            Vector words = split(answer.substring(start, end).trim());
            start = end + 1;
            if (words.size() > 0) {
                // The first word must be a number. Otherwise NumberFormatException ends the loop,
                // and the lines after it are dropped while earlier commands stay handled.
                int command = Integer.parseInt((String) words.elementAt(0));
                words.removeElementAt(0);
                // setHandler must come before send. Commands the handler does not accept are
                // skipped.
                if (handler.accepts(command)) {
                    handler.handleCommand(words, command);
                }
            }
        }
    }

    /** The words of a line; "exp:N" becomes an Experience that ends N ms from now. */
    private static Vector split(String line) {
        Vector words = new Vector();
        int start = 0;
        while (start < line.length()) {
            int end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            String word = line.substring(start, end);
            start = end + 1;
            if (word.startsWith("exp:")) {
                // The end time is taken as the line is split; for example, "exp:60000" ends one
                // minute after the answer is read.
                words.addElement(new Experience(System.currentTimeMillis() + Long.parseLong(word.substring(4))));
            } else if (word.length() > 0) {
                words.addElement(word);
            }
        }
        return words;
    }

    /** The first argument of a command. */
    public static final Object firstArg(Vector args) {
        // Throws ArrayIndexOutOfBoundsException when the command has no argument.
        return args.elementAt(0);
    }
}
