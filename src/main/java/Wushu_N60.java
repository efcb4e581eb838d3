/*
 * MIDlet that builds every screen, the music player and the bitmap font, then restores the saved
 * score table and player info into the game canvas and ScoreSubmitForm. A Timer runs RepaintTask
 * every 100 ms, and the game canvas is shown first. The screens reach shared state such as
 * display, font and the other canvases through this class's fields.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class Wushu_N60 extends MIDlet  {
  
    Display display;
    GameScreen gameCanvas;
    FightCanvas fightCanvas;
	ScoreSubmitForm scoreForm;
   
    private RepaintTask refreshTask;
    private  Timer timer;
    BitmapFont font;
    public static int currentScreen;
   
    public int screenWidth;
    public int screenHeight;
    byte soundOff;
    String playerInfo="::::::";
    public Player musicPlayer;
    private InputStream midiStream;
    VolumeControl volumeControl;
    
    int volumeLevel=2;
   	 HighScoreCanvas	highScoreCanvas;
  
     
/******************************************************************************/
public Wushu_N60() {
  	 soundOff=0;
  	 // Fixed size that HighScoreCanvas and other screens read; it is not taken from the device.
  	 screenWidth=128;
  	 screenHeight=160;
  	 
  	 // Built before the save is loaded, so it first sees the default playerInfo; it is rebuilt
  	 // below once playerInfo is restored.
  	 scoreForm=new ScoreSubmitForm(this);   
  	 display=Display.getDisplay(this);
  	  gameCanvas = new GameScreen(this);
  	  fightCanvas=new FightCanvas(this);
  	  fightCanvas.setFullScreenMode (true);
  	  gameCanvas.setFullScreenMode (true);
  	  refreshTask = new RepaintTask(this);
  	  highScoreCanvas = new HighScoreCanvas(this);
  	  /****************************/
  	  try{  
  	  midiStream = this.getClass().getResourceAsStream("/intro.mid");
  	  musicPlayer = Manager.createPlayer(midiStream, "audio/midi");
  	  musicPlayer.realize();
  	  
      volumeControl = (VolumeControl)musicPlayer.getControl("VolumeControl");
      // volumeLevel 2 gives 40 on VolumeControl's 0 to 100 scale.
      volumeControl.setLevel(volumeLevel*20);
      
      // Loaded in the same try as the music, so an exception from the music setup leaves font
      // unset.
      font=BitmapFont.load("/12.fnt",12);
  	  }catch(IOException e){System.out.println(""+e);
  	  }catch(MediaException me){
  		me.printStackTrace();
  	  }
  	  /*********************/
  	  //attempt to load score data
  	scoreForm.scoreRecord=SaveStore.loadData();
  	String record=scoreForm.scoreRecord;
  	System.out.println("record="+record);
  	  // parse the saved score table: six name/score pairs, then the player info after '$'
  	  try{  
  	  // Each indexOf finds the first occurrence of its separator, so names must not contain any;
  	  // for "Ann@50/Bo*40..." slot 0 gets "Ann" and 50, slot 1 "Bo" and 40.
  	  gameCanvas.scoreNames[0]=record.substring(0,record.indexOf('@'));
  	  gameCanvas.scoreTable[0]= Integer.parseInt(record.substring(record.indexOf('@')+1, record.indexOf('/')) );
  	  
  	  gameCanvas.scoreNames[1]=record.substring(record.indexOf('/')+1,record.indexOf('*'));
  	  gameCanvas.scoreTable[1]= Integer.parseInt(record.substring(record.indexOf('*')+1, record.indexOf('~')) );

  	  gameCanvas.scoreNames[2]=record.substring(record.indexOf('~')+1,record.indexOf('^'));
  	  gameCanvas.scoreTable[2]= Integer.parseInt(record.substring(record.indexOf('^')+1, record.indexOf('(')) );
  	  
  	  gameCanvas.scoreNames[3]=record.substring(record.indexOf('(')+1,record.indexOf(')'));
  	  gameCanvas.scoreTable[3]= Integer.parseInt(record.substring(record.indexOf(')')+1, record.indexOf('!')) );
  	  
  	 gameCanvas.scoreNames[4]=record.substring(record.indexOf('!')+1,record.indexOf('#'));
	  gameCanvas.scoreTable[4]= Integer.parseInt(record.substring(record.indexOf('#')+1, record.indexOf('%')) );
	  
	  gameCanvas.scoreNames[5]=record.substring(record.indexOf('%')+1,record.indexOf('&'));
	  if(record.indexOf("$")!= -1){//this state is when there are list of things like names, emails etc beyond the score table.
	  gameCanvas.scoreTable[5]= Integer.parseInt(record.substring(record.indexOf('&')+1, record.indexOf('$')));
	  playerInfo=record.substring(record.indexOf('$')+1, record.length());
	  }else{//this state is when there is nothing.
	  gameCanvas.scoreTable[5]= Integer.parseInt(record.substring(record.indexOf('&')+1, record.length() ));
	  }
	  
	  // Replaces the playerInfo set above, minus its last character, which becomes startLevel: a
	  // tail "$Ann::a@b::::lv3" gives playerInfo "Ann::a@b::::lv" and level 3.
	  playerInfo=record.substring(record.indexOf('$')+1, record.length()-1);
	  gameCanvas.startLevel=Integer.parseInt(record.substring( record.length()-1 ));  
	  System.out.println("pastlevel="+gameCanvas.startLevel);
  	   	 
  	  }catch(Exception e){e.printStackTrace();   	  }
  	 
  	   // Rebuilt so its fields are pre-filled from the restored playerInfo.
  	   scoreForm=new ScoreSubmitForm(this);     
       timer  = new Timer();
 	   // First run at once, then every 100 ms.
 	   timer.schedule(refreshTask, 0, 100);
  	  display.setCurrent(gameCanvas);
    }
   /***************************************************************************/

    protected void startApp() {
        
    }
/***************************************************************************/
   
    protected void pauseApp() {
        // Pausing ends the MIDlet through notifyDestroyed, which does not call destroyApp.
        notifyDestroyed();
    }

    /**
     * Cancelling the timer first stops RepaintTask from repainting canvases whose references are
     * then dropped.
     */
    protected void destroyApp(boolean b) {
        //Any cleanup
        timer.cancel();
        if (musicPlayer != null) {
        	musicPlayer.close();
        }
        if (gameCanvas != null) {
        	
        	gameCanvas = null;

        }
        
        if (fightCanvas != null){
        	fightCanvas = null;
        }
        
    }

    
}
