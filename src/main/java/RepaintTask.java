/*
 * Timer task that repaints one canvas per tick, chosen by the game canvas's screenState; Wushu_N60
 * schedules it every 100 ms.
 */
import java.util.TimerTask;

/**
 * Repaint task called at a fixed interval.
 */
final class RepaintTask extends TimerTask {

  private Wushu_N60 midlet;

//------------------------------------------------------------------------------

  RepaintTask(Wushu_N60 midlet) {
    this.midlet = midlet;
  }

//------------------------------------------------------------------------------

  public final void run() {

	// State 0 is the game canvas, 1 the score list, 2 the fight canvas; other values repaint
	// nothing.
	switch ( midlet.gameCanvas.screenState) {
    case 0:
    	
    	    
         midlet.gameCanvas.repaint();
         break;
         
    case 1: 
	  midlet.highScoreCanvas.repaint();
     break;
    case 2:
	     midlet.fightCanvas.repaint();
         break;
      default:
        break;
    }
  }

//------------------------------------------------------------------------------
  
}
