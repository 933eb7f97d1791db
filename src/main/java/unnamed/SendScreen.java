/*
 * Shows a mailbox draft and, on confirmation, sends it through a Connection, saves the game, and
 * then either opens a SendTask for the box's pending task or closes. update and render share the
 * state byte: 0 shows the draft, 1 a sending text, 2 a failure and 3 success. stateStart times how
 * long the failure text stays up. Opening hides the opener and closing shows it again. As a
 * ResultHandler it accepts command ids 500, 502 and 503 and stores a config value for each.
 */
package unnamed;

import java.util.Vector;

import com.Game;
import com.GameCanvas;
import com.Screen;

public final class SendScreen extends BaseScreen
    implements ResultHandler
{

    private byte state;
    private final MailBox mailBox;
    private final Connection connection;
    private Draft draft;
    private long stateStart;

    public SendScreen(int i)
    {
        // The mailbox is opened with the given id and 2, and the connection reports its results
        // back to this screen.
        mailBox = Game.openMailBox(i, 2);
        connection = new Connection();
        connection.setHandler(this);
        draft = mailBox.getDraft();
    }

    protected final void update()
    {
        switch(state)
        {
        case 0: // '\0'
            // The back key or a bottom-right tap closes the screen; the send key or a bottom-left
            // tap sends the draft.
            if(!GameCanvas.consumeKey(8192) && !GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1))
            {
                if(!GameCanvas.consumeKey(4096) && !GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1))
                {
                    break;
                }
                SendScreen send = this;
	            try
	            {
		            // The state becomes the success text before the send, and only an exception
		            // switches it to the failure text.
		            send.state = 3;
		            send.connection.send(new Request(), send.mailBox.boxId, 0);
		            // The game is saved straight after the request, before any pending task runs
		            // or the screen closes.
		            // Only a slot the game was saved to or loaded from is saved again (0: none yet).
		            if(Game.slot > 0) Game.saveGame(Game.slot);
		            if(send.mailBox.pendingTask != null)
		            {
			            SendTask task = new SendTask(send, send.mailBox.pendingTask);
			            task.open(send);
		            }
		            else
		            {
			            send.close();
		            }
	            } catch(Exception e)
	            {
		            e.printStackTrace();
		            // A request that fails shows the failure text, then the draft again.
		            send.state = 2;
		            send.stateStart = System.currentTimeMillis();
	            }
	            break;
            }
            close();
            break;

        case 1: // '\001'
            break;

        case 2: // '\002'
            // The failure message stays up for 2 seconds and then returns to the draft view.
            if(System.currentTimeMillis() - stateStart > 2000L)
            {
                state = 0;
            }
            break;
        }
    }

    protected final void render(Graphics2 g)
    {
        Draw.drawPanel(g, 2, 2, Config.screenWidth - 4, Config.screenHeight - 4, false);
        switch(state) {
        case 0:
            g.drawText(draft, 5, 5, Config.screenWidth - 10, 0, 0, Integer.MAX_VALUE, false, 0);
            g.drawString("发送", 5, Config.screenHeight, 36, 0xffffff, true, 0x1e608e);
            g.drawString("返回", Config.screenWidth - 5, Config.screenHeight - 2, 40, 0xffffff, true, 0x1e608e);
            break;
        case 1:
            g.drawString("正在发送中。。。", Config.centerX, 5, 17,  0xffffff, true, 0x1e608e);
            break;
        case 2:
            g.drawString("发送失败！", Config.centerX, 5, 17,  0xffffff, true, 0x1e608e);
            break;
        case 3:
            g.drawString("发送成功！", Config.centerX, 5, 17,  0xffffff, true, 0x1e608e);
            break;
        }
    }

    public final void open(Screen b1)
    {
        // The opener is hidden before this screen opens and shown again by close.
        b1.setVisible(false);
        super.open(b1);
    }

    public final void close()
    {
        super.close();
        opener.setVisible(true);
    }

    public final void onDialogClosed(byte byte0, int i)
    {
        // Any dialog closing over this screen, including the SendTask, ends it.
        close();
    }

    public final boolean accepts(int i)
    {
        if(i == 500)
        {
            return true;
        }
        // Id 501 falls outside the accepted range.
        return i >= 502 && i <= 503;
    }

    public final Object handleCommand(Vector vector, int i)
    {
        switch(i)
        {
        case 500:
            Config.setValue("openJuqing", String.valueOf(true));
            break;
        case 503:
            Config.setValue("openfly", String.valueOf(true));
            break;
        case 502:
            // The command's first argument is cast to Experience, and its time is stored as text.
            Config.setValue("exptime", String.valueOf(((Experience)Connection.firstArg(vector)).getTime()));
            break;
        }
        // No result object is returned for any id.
        return null;
    }
}
