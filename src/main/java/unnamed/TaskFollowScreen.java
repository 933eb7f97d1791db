/*
 * Shows tasks one after another in a box at the bottom of the screen, typing each task's draft
 * through a ProgressBar, three lines to a page. The confirm key, or a press in the bottom-left
 * box, moves on once the text has finished: first to the next page, then to the next task, closing
 * after the last one. In follow mode, a task with a target narrows the box and places it above
 * that target. Task images load on first use into a static cache.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TaskFollowScreen extends BaseScreen {
    /**
     * Indexed by imageIndex, so that index must stay between 0 and 5.
     */
    private static final Image[] images = new Image[6];
    private Task currentTask;
    private int pageCount;
    private int pageIndex;
    private int taskIndex;
    private Task[] tasks;
    private ProgressBar typedText;
    private Target followTarget;
    private int textWidth;
    private static final boolean followMode = Config.isEnabled("taskFollowMode");
    private Layout box = new Layout();

    public TaskFollowScreen(Task[] taskList) {
        this.tasks = taskList;
        // Three text lines plus 8 pixels, placed flush with the bottom edge.
        this.height = ScreenUtil.fontHeight * 3 + 8;
        this.y = Config.screenHeight - this.height;
        this.box.copyFrom(uiSprite);
        this.box.setFrame(50);
        loadTask();
    }

    @Override
    public final void update() {
        if (com.GameCanvas.consumeKey(20480) || com.GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            // A page advances only when its typed text has finished. Earlier presses do nothing.
            if (this.typedText.isComplete()) {
                this.pageIndex++;
            }
            // Example: with pageCount 2, the third completed page moves on to the next task.
            if (this.pageIndex > this.pageCount) {
                this.pageIndex = 0;
                this.taskIndex++;
                if (this.taskIndex >= this.tasks.length) {
                    close();
                    return;
                }
                loadTask();
            }
        }
    }

    private final void loadTask() {
        this.currentTask = this.tasks[this.taskIndex];
        if (!followMode || this.currentTask.target == null) {
            this.width = this.box.getWidth(0);
        } else {
            this.width = this.box.getWidth(0) - 28;
        }
        this.followTarget = this.currentTask.target;
        Draft taskDraft = this.tasks[this.taskIndex].draft;
        this.textWidth = this.width;
        // Example: 7 lines give (7 - 1) / 3 = 2, so pages 0 to 2.
        this.pageCount = (ScreenUtil.countLines(taskDraft, this.textWidth) - 1) / 3;
        this.typedText = new ProgressBar(taskDraft, this.textWidth, 1, 3, 50, true, true);
    }

    @Override
    protected final void render(Graphics2 graphics) {
        int contentY = getY() + 15;
        int contentX = getX();
        // In follow mode the box sits its own height above the target's top, but never higher than
        // y 2.
        if (followMode && this.followTarget != null && (contentY = this.followTarget.getTop() - this.height) <= 2) {
            contentY = 2;
        }
        if (this.currentTask.imageIndex >= 0) {
            if (images[this.currentTask.imageIndex] == null) {
                String path = ScreenUtil.resourcePath((byte) 6, new StringBuffer().append("h").append(this.currentTask.imageIndex + 1).toString(), (byte) 0, false);
                images[this.currentTask.imageIndex] = ScreenUtil.loadImage(path);
            }
            // Images 1, 3, 4 and 5 hang from the right screen edge and the rest from the left, all
            // 12 pixels above contentY.
            if (this.currentTask.imageIndex + 1 == 1 || this.currentTask.imageIndex + 1 == 3 || this.currentTask.imageIndex + 1 == 4 || this.currentTask.imageIndex + 1 == 5) {
                graphics.drawImage(images[this.currentTask.imageIndex], contentX + Config.screenWidth, contentY - 12, Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                graphics.drawImage(images[this.currentTask.imageIndex], contentX, contentY - 12, Graphics.LEFT | Graphics.BOTTOM);
            }
        }
        this.box.setPosition(Config.centerX, contentY + 16);
        this.box.draw(graphics);
        this.typedText.draw(graphics, contentX + 11, contentY - 14);
    }
}
