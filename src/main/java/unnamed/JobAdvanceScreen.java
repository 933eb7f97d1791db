/*
 * Runs a two-step job advancement menu: the player picks one of the party's job entries, then one
 * of three target job names. Confirming opens a dialog whose answer reaches onDialogClosed, which
 * charges the fee and changes the job. phase decides which list update reads keys for and which
 * one render highlights; selectedJob indexes jobs and targetJob indexes jobNames. Back in the
 * second step returns to the first, and back in the first closes the screen.
 */
package unnamed;

import com.Game;
import com.GameCanvas;

public final class JobAdvanceScreen extends BaseScreen {
    /**
     * Party job list taken when the screen is created; jobs is sized from it and filled in the
     * constructor.
     */
    private Request jobList = Game.party.jobs();
    private Job []jobs= new Job[jobList.size()];
    /**
     * Target names drawn in the right panel; row i becomes job id i + 3 on advancement.
     */
    private String []jobNames = {"狂战士","神射手","魔导师"};
    // phase: 0=job select, 1=target job select
    private int posX, posY,selectedJob,targetJob,phase;
    public JobAdvanceScreen(int x,int y){
        posX=x;
        posY=y;
        for(int i=0;i<jobList.size();i++){
            jobs[i] = (Job)jobList.get(i);
        }
        // Bubble sort by ascending jobId, so the left list and selectedJob follow jobId order; the
        // j guard skips the pair past the unsorted part.
        for(int i=0;i<jobs.length;i++){
            for(int j=0;j<jobs.length-i;j++){
                if(j<jobs.length-i-1&&jobs[j].jobId>jobs[j+1].jobId){
                    Job tmp = jobs[j];
                    jobs[j]=jobs[j+1];
                    jobs[j+1]=tmp;
                }
            }
        }
    }
    protected final void update(){
        switch(phase){
            case 0:
                // Key 8192 or a tap in the bottom-right box closes the screen; the pointer test
                // runs only when that key was not pressed.
                if(!GameCanvas.consumeKey(8192)&&!GameCanvas.isPointerIn(Config.screenWidth-(ScreenUtil.charWidth<<2), Config.screenHeight-(ScreenUtil.fontHeight<<1),ScreenUtil.charWidth<<2,ScreenUtil.fontHeight<<1)){
                    if(GameCanvas.consumeKey(1280)){
                        // Keys 1280 and 2560 move the selection through ScreenUtil.wrapIndex,
                        // wrapping around the job list.
                        selectedJob=ScreenUtil.wrapIndex(selectedJob,jobs.length,0);
                        break;
                    }
                    
                    if(GameCanvas.consumeKey(2560)){
                        selectedJob=ScreenUtil.wrapIndex(selectedJob,jobs.length,1);
                        break;
                    }
                    // Key 20480 or a tap in the bottom-left box moves on to choosing the target.
                    if(GameCanvas.consumeKey(20480)|| GameCanvas.isPointerIn(0, Config.screenHeight-(ScreenUtil.fontHeight<<1),ScreenUtil.charWidth<<2,ScreenUtil.fontHeight<<1)){
                        phase=1;
                        return;
                    }
                }
                else{
                    close();
                }
            break;
            case 1:// Job choose
                if(!GameCanvas.consumeKey(8192)&&!GameCanvas.isPointerIn(Config.screenWidth-(ScreenUtil.charWidth<<2), Config.screenHeight-(ScreenUtil.fontHeight<<1),ScreenUtil.charWidth<<2,ScreenUtil.fontHeight<<1)){
                    if(GameCanvas.consumeKey(1280)){
                        targetJob=ScreenUtil.wrapIndex(targetJob,3,0);
                        break;
                    }
                    
                    if(GameCanvas.consumeKey(2560)){
                        targetJob=ScreenUtil.wrapIndex(targetJob,3,1);
                        break;
                    }
                    if(GameCanvas.consumeKey(20480)|| GameCanvas.isPointerIn(0, Config.screenHeight-(ScreenUtil.fontHeight<<1),ScreenUtil.charWidth<<2,ScreenUtil.fontHeight<<1)){
                        // Advancing is allowed only when the chosen target job row equals the job's
                        // current jobId, the hero's level is at least 30 and job is at
                        // most 2. The cost is only stated in the dialog; gold is checked and taken
                        // in onDialogClosed.
                        if(jobs[selectedJob].jobId==targetJob){
                            if(jobs[selectedJob].getHero().getStat("level")<30){
                                Game.showMessage(this,"等级不够");
                                return;
                            }
                            if(jobs[selectedJob].job>2){
                                Game.showMessage(this,"已经进阶过了");
                                // Clears both selections and goes back to the first step after the
                                // message.
                                targetJob=selectedJob=phase=0;
                                return;
                            }
                            // The dialog's answer arrives in onDialogClosed, where button index 0
                            // is the one that advances.
                            SendTask task = new SendTask(this,"是否转职?需要花费2000金币!",new String[]{"转职","不转"});
                            task.open(this);
                            break;
                        }
                        Game.showMessage(this,"不是同一职业，不能进阶");
                    }
                }
                else{
                    // Back in this step returns to the first with both selections cleared.
                    selectedJob=targetJob=phase=0;
                }
            break;
        }
    }
    protected final void render(Graphics2 g) {

        // Each panel is twice the width of the first target name and four font lines high. The
        // right panel at posX lists targets, and the left one, a panel width plus 5 px further
        // left, lists the party's jobs. Rows start 2 px below posY, one font height apart.
        Draw.drawPanel(g,posX,posY,ScreenUtil.font.stringWidth(jobNames[0])<<1,ScreenUtil.font.getHeight()<<2, true);
        Draw.drawPanel(g,posX-(ScreenUtil.font.stringWidth(jobNames[0])<<1)-5,posY,ScreenUtil.font.stringWidth(jobNames[0])<<1,ScreenUtil.font.getHeight()<<2, true);
        for(int i=0;i<jobNames.length;i++){
            if(i==targetJob&&phase==1){
                g.setColor(0xff0000);
                g.fillRect(posX,posY+2+i*ScreenUtil.font.getHeight() ,ScreenUtil.font.stringWidth(jobNames[0])<<1,ScreenUtil.font.getHeight());
            }
            g.setColor(0xffffff);
            g.drawString(jobNames[i],posX+2,posY+2+i*ScreenUtil.font.getHeight(),0);
        }
		for(int i=0;i<jobs.length;i++){
            String name=jobs[i].getName();
            if(i==selectedJob&&phase==0){
                g.setColor(0xff0000);
                g.fillRect(posX-(ScreenUtil.font.stringWidth(jobNames[0])<<1)-5,posY+2+i*ScreenUtil.font.getHeight() ,ScreenUtil.font.stringWidth(jobNames[0])<<1,ScreenUtil.font.getHeight());
            }
            g.setColor(0xffffff);
            g.drawString(name,posX-(ScreenUtil.font.stringWidth(jobNames[0])<<1)-5,posY+2+i*ScreenUtil.font.getHeight(),0);
        }
	}
    
    public final void onDialogClosed(byte type,int action){
        switch(type){
            case 6:
            switch(action){
                case 0:
                    // Action 0 is the first dialog button; gold is checked here, so nothing
                    // changes when funds are short.
                    if(Config.gold<2000){
                        Game.showMessage(this,"金币不足");
                        return;
                    }
                    Item[] equip = jobs[selectedJob].getHero().getSlots();
                    // Moves each equipped item into the inventory before the job changes, leaving
                    // out the array's last slot.
                    for(int i=0;i<equip.length-1;i++){
                        if(equip[i].item!=null){
                            Game.inventory.add(equip[i].item);
                        }
                    }
                    // Target rows 0-2 become job ids 3-5, e.g. row 1 becomes 4.
                    jobs[selectedJob].changeJob(targetJob+3);
                    Game.showMessage(this,"进阶成功,请重新穿戴装备");
                    // The fee is taken after the job change, then every selection resets to the
                    // first step.
                    Config.gold-=2000;
                    selectedJob=targetJob=phase=0;
                    break;
                
            }
            break;
        }
    }
}
