/*
 * Shows a paged global score list over the menu background. fetchScores downloads the list over
 * HTTP into responseBody and hands it to parseEntries, which fills entries and entryCount; paint
 * then draws four entries per page, and keyPressed moves page between 0 and 2. RepaintTask
 * repaints this canvas only while the game canvas's screenState is 1, and the back keys set it to
 * 0 and show the game canvas again.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * High score screen.
 */
public final class HighScoreCanvas extends Canvas {
  /**
   * Sent as the game parameter here and read by ScoreSubmitForm when it builds its submission URL.
   */
  String gameName="FirstOfSteel";  
  private Wushu_N60 midlet;

  private int screenWidth;
  private int screenHeight;

  private HttpConnection connection;
  private String responseBody;
  private String[] entries;
  private int entryCount;
  /**
   * Page on show, kept from 0 to 2 by keyPressed; page p covers entry indexes from p*4.
   */
  private int page;
//------------------------------------------------------------------------------

  public HighScoreCanvas( Wushu_N60 midlet) {
    this.setFullScreenMode(true);
    this.midlet = midlet;

    screenWidth = midlet.screenWidth;
    screenHeight = midlet.screenHeight;
    
  }
  //------------------------------------------------------------------------------
  public final void fetchScores(){
	  InputStream iStrm=null;
	  try{
          // Reset first, so a failed fetch leaves only the text read before the error;
          // parseEntries is then skipped and the old entries stay.
          responseBody="";
  		connection=(HttpConnection) Connector.open("http://www.game-scores.example/backend/globalhighscore1.asp?game="+gameName+"&name=&email="); 

  		iStrm = connection.openInputStream();
  		int c;
  		// Each byte becomes one char, so the body is read as single-byte text.
  		while ((c = iStrm.read()) != -1) {
  			responseBody+=(char) c;
  		}
  		parseEntries();
  		
  	}catch(Exception e){
  		
          if (connection!=null){
              try{connection.close();
              }catch(Exception e1){}
              connection=null;
          }
  		
  	}finally{
  		
  		try{
  		if (connection!=null){
              try{connection.close();
              }catch(Exception e){}
              connection=null;
      }
  		if (iStrm!=null)iStrm.close();
  	}catch(Exception e){}
  	}
  	
  }
//------------------------------------------------------------------------------
  private void parseEntries(){

	  try{
		  // The count is the number after the first '{', which must run to the end of the body;
		  // for "A~~B~~{2" it is 2.
		  entryCount=Integer.parseInt(responseBody.substring(responseBody.indexOf('{')+1, responseBody.length()));  
		  entries= new String[entryCount];
		  int i=0;
		  // Each pass moves the text before the next "~~" into entries[i] and drops it with its
		  // separator: "A" goes to slot 0, "B" to slot 1. i stops at entryCount-1, so extra pieces
		  // overwrite the last slot.
		  while (responseBody.indexOf("~~")!=-1){
			 entries[i]=responseBody.substring(0, responseBody.indexOf("~~"));
			 responseBody=responseBody.substring(responseBody.indexOf("~~")+2);
			  if (i<entryCount-1)i++;   
			    }
		
		  }catch(Exception e){e.printStackTrace(); }
		  
	   }
//------------------------------------------------------------------------------

  public final void paint(Graphics g) {
    
    if (midlet.gameCanvas.menuBackgroundImage == null) {
      try {
    	  midlet.gameCanvas.menuBackgroundImage = Image.createImage("/intro.png");
        } catch (IOException e) {e.printStackTrace(); }
      }
    g.drawImage(midlet.gameCanvas.menuBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.setColor(0xFFFFFF);
     midlet.font.drawString(g,"GLOBAL SCORECARD", midlet.screenWidth / 2,
            20, Graphics.HCENTER | Graphics.VCENTER);
	     
 
       // Only indexes below entryCount-1 are drawn. With k = i - page*4, text is centred at y = 40
       // + k*18 and its rule lies at y = 50 + k*18, so entry 5 on page 1 sits on row 1.
       for (int i=0; i< entryCount-1 ; i++){
        	if(page==0&&i<4){
        		g.drawLine(40, 148 + (i- (page << 2)) * 18 + 10 - 50-18-40, midlet.screenWidth - 40 , 148 + (i- (page << 2)) * 18 + 10 - 50-18-40 );
        		  midlet.font.drawString(g,entries[i], midlet.screenWidth / 2, 130-50+((i- (page << 2)) * 18)-40,
                          Graphics.HCENTER | Graphics.VCENTER);

        		}else if(page==1&&i>3&&i<8){
        			g.drawLine(40, 148 + (i- (page << 2)) * 18 + 10 - 50-18-40, midlet.screenWidth - 40 , 148 + (i- (page << 2)) * 18 + 10 - 50-18-40 );
        			  midlet.font.drawString(g,entries[i], midlet.screenWidth / 2, 130-50+((i- (page << 2)) * 18)-40,
                                 Graphics.HCENTER | Graphics.VCENTER);
        			 
        		}else if(page==2&& i>7){
        			g.drawLine(40, 148 + (i- (page << 2)) * 18 + 10 - 50-18-40, midlet.screenWidth - 40 , 148 + (i- (page << 2)) * 18 + 10 - 50-18-40 );
        			  midlet.font.drawString(g,entries[i], midlet.screenWidth / 2, 130-50+((i- (page << 2)) * 18)-40,
                                   Graphics.HCENTER | Graphics.VCENTER);
        		}
          }
 
    // Page 1 has no break, so it draws the down arrow and then the up arrow of case 2; page 2
    // shows only the up arrow.
    switch (page) {
        case 0:
        	drawArrow(g,0,screenWidth/2, screenHeight-10  );
            break;
        case 1:
        	drawArrow(g,0,screenWidth/2, screenHeight-10  );            

        case 2:
        	drawArrow(g,1,screenWidth/2, screenHeight-17  );   
    	}
    
    midlet.font.drawString(g, "Back(#)", midlet.screenWidth -50, midlet.screenHeight-20,
            Graphics.TOP | Graphics.LEFT);
  }
  //------------------------------------------------------------------------------
  private static void drawArrow(Graphics g, int lowhigh, int centerx, int centery){
	    g.setColor(0xFFFFFF);
	    
	    	// Line n is i/2 pixels either side of centerx at offset d/2, so line pairs share a row
	    	// and the shape is five rows tall; case 0 narrows going down, case 1 widens.
	    	switch(lowhigh){
	    	         case 0: 
	    	        	 for (int i=8,d=0; i>=0;i--,d++ )  
	    	        		 g.drawLine(centerx-(i/2), centery+(d/2), centerx+(i/2),centery+(d/2));
	    	        		 break;
	    	         case 1:
	    	             for (int i=0,d=0; i<9;i++,d++ )  
	    	     		 g.drawLine(centerx-(i/2), centery+(d/2), centerx+(i/2),centery+(d/2));
	    	     		 break;
	    	}
	    
	    }
  //------------------------------------------------------------------------------
  public final void keyPressed(int keyCode) {
	  // DOWN has no break, so after moving the page it also runs the back-key check below.
	  switch(getGameAction(keyCode)) {
	  case UP:
	  case KEY_NUM2:
	      if(page>0)page--;
	      break;
	  case DOWN:
	  case KEY_NUM8:
	    if(page < 2)page++;
	   default:
			  if (keyCode==22 || keyCode==-22 || keyCode==KEY_POUND  || keyCode==-7){
			    	try {  
			    		
			    		// screenState 0 makes RepaintTask repaint the game canvas instead of this
			    		// one; any exception here, including from closing the connection, is
			    		// swallowed and ends the remaining steps.
			    		page=0;
			    		 midlet.gameCanvas.setFullScreenMode(true);
		    			Wushu_N60.currentScreen = 2;
		    			
		    			this.midlet.gameCanvas.screenState=0;       			
		    			midlet.display.setCurrent(midlet.gameCanvas);
		    			this.connection.close();
		    	    	System.gc();
			    	}catch (Exception r){}   
			  
	    		}
		  
	  }
	  }
      //------------------------------------------------------------------------------
 
  protected final void showNotify() 
  {
  }
//------------------------------------------------------------------------------
  protected final void hideNotify()
  {  
  }


}
