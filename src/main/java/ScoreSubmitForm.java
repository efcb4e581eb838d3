/*
 * Form where the player enters a name and email to submit the last fight's score. On OK the score
 * goes into the last slot of the game canvas's six-entry table, the table is sorted and saved
 * through SaveStore with the player info appended, the score is sent to a web backend on a
 * separate thread, and the game canvas is shown. The constructor pre-fills both fields from the
 * midlet's playerInfo.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Let user edit their name and submit it.
 */
final class ScoreSubmitForm extends Form implements CommandListener {
  
  private Wushu_N60 midlet;

  private TextField nameField;
  
  /**
   * Up to four "::"-separated pieces of playerInfo; slot 0 is the name, slot 1 the email.
   */
  private String[]fieldValues=new String[4];
private String infoRemainder;

private Command okCommand;

private int tempScore;

private String tempName;

private int swapCount;

private Command cancelCommand;

String scoreRecord;

private TextField emailField;
String playerName;

private String submittedName;

private String submittedEmail;
//------------------------------------------------------------------------------

  ScoreSubmitForm(Wushu_N60 midlet) {
  
    super("Submit Your Score");
    this.midlet=midlet;
    okCommand = new Command("OK", Command.SCREEN, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    nameField = new TextField("*Your name:", "", 15, TextField.ANY);
    emailField = new TextField("*Email:", "", 30, TextField.ANY);
    
      if (midlet.playerInfo!=null&& midlet.playerInfo!=""){
    	infoRemainder=midlet.playerInfo;
    	int i=0;
    	// For "Ann::a@b::::lv3" the loop stores "Ann", "a@b" and "" and stops with "lv3" left in
    	// infoRemainder; the default "::::::" gives three empty strings.
    	while(i<fieldValues.length&&infoRemainder.indexOf("::")!=-1){
    		fieldValues[i]=infoRemainder.substring(0,infoRemainder.indexOf("::"));
    		infoRemainder=infoRemainder.substring(infoRemainder.indexOf("::")+2);
    		i++;
    	}
    	
    	nameField.setString(fieldValues[0]);
    	emailField.setString(fieldValues[1]);
    	playerName=submittedName=fieldValues[0];
    	submittedEmail=fieldValues[1];
    }
   
    
   
    addCommand(okCommand);
    addCommand(cancelCommand);
    append(nameField);
    append(emailField);
    setCommandListener(this);
  }

//------------------------------------------------------------------------------

  public final void commandAction(Command event, Displayable d) {
  
    if (event == okCommand) {
      // Both fields are required; an Alert shown through setCurrent returns to this form when
      // dismissed.
      if (nameField.getString().length()==0||emailField.getString().length()==0){
    	  Alert warnForm=new Alert("");
    	   warnForm.setString("Please fill the fields marked with '*'");
    	 warnForm.setType(AlertType.INFO);
    	  warnForm.setTimeout(Alert.FOREVER);
    	  
    	  midlet.display.setCurrent(warnForm);
    	  return; 
      }
      playerName=nameField.getString();
      // the saved table uses these characters as its separators
      String separators="@/*~^()!#%&$";
      // Separator characters become '_' so a name cannot break the first-occurrence indexOf
      // parsing of the saved table in Wushu_N60.
      for (int i=0; i<separators.length(); i++){
        playerName=playerName.replace(separators.charAt(i),'_');
      }
      // The new score overwrites slot 5, the lowest after earlier sorts, and sortAndSave then
      // moves it to its rank.
      midlet.gameCanvas.scoreTable[5]= midlet.fightCanvas.totalScore;
      midlet.gameCanvas.scoreNames[5]= playerName;
      //sort and save
      submittedName=playerName;
      submittedEmail=emailField.getString();
      
      sortAndSave();
      //submit the name and email to the backend, away from the event thread
      final String url=buildUrl(midlet.highScoreCanvas.gameName,nameField.getString(),""+midlet.fightCanvas.totalScore,"N60",emailField.getString());
      new Thread(){
        public void run(){
      HttpConnection connection=null;
      try{
    
      connection=(HttpConnection) Connector.open(url);
      // getResponseCode sends the request and waits for the status; the response body is never
      // read.
      connection.getResponseCode();
      }catch(Exception e){
    	e.printStackTrace();  
      	  append("Connection Failed\n");
      	  }finally{
      try{	  
      	  if (connection!=null){
                connection.close();
        }
      }catch(Exception ee){}
      }
        }
      }.start();
      midlet.gameCanvas.screenState = 0;
      Wushu_N60.currentScreen = 2;
      midlet.display.setCurrent(midlet.gameCanvas);
      
    } 
    else if (event == cancelCommand) {
      Wushu_N60.currentScreen = 2;
      
      midlet.display.setCurrent(midlet.gameCanvas);
    }
  }

  //------------------------------------------------------------------------------

  /**
   * Sort data and save.
   */
  public final void sortAndSave() {
   // Descending bubble sort that moves names with their scores; a pass with no swaps ends it. For
   // 50,40,30,20,10 with a new 45 in slot 5, each pass moves 45 up one slot, and the fifth pass,
   // with 50 above 45, swaps nothing.
   for (int i=0; i<midlet.gameCanvas.scoreTable.length; i++){
        swapCount=0;
        for (int j=0; j<((midlet.gameCanvas.scoreTable.length)-(i)-1); j++){
          if(midlet.gameCanvas.scoreTable[j]<midlet.gameCanvas.scoreTable[j+1]){
            tempScore=midlet.gameCanvas.scoreTable[j];
            tempName=midlet.gameCanvas.scoreNames[j];
            midlet.gameCanvas.scoreTable[j]=midlet.gameCanvas.scoreTable[j+1];
            midlet.gameCanvas.scoreNames[j]=midlet.gameCanvas.scoreNames[j+1];
            midlet.gameCanvas.scoreTable[j+1]=tempScore;  
            midlet.gameCanvas.scoreNames[j+1]=tempName;
            swapCount++;
          } 
        }//inner loop
        if (swapCount==0)break;
      }
   // Each slot uses its own separator pair, then '$' and playerInfo follow, the order Wushu_N60
   // parses at start-up.
   scoreRecord=midlet.gameCanvas.scoreNames[0]+"@"+midlet.gameCanvas.scoreTable[0]+
   "/"+midlet.gameCanvas.scoreNames[1]+"*"+midlet.gameCanvas.scoreTable[1]+
   "~"+midlet.gameCanvas.scoreNames[2]+"^"+midlet.gameCanvas.scoreTable[2]+
   "("+midlet.gameCanvas.scoreNames[3]+")"+midlet.gameCanvas.scoreTable[3]+
   "!"+midlet.gameCanvas.scoreNames[4]+"#"+midlet.gameCanvas.scoreTable[4]+
   "%"+midlet.gameCanvas.scoreNames[5]+"&"+midlet.gameCanvas.scoreTable[5];
   // append the player's name, email and level after the score table
   midlet.playerInfo=submittedName+"::"+submittedEmail+"::::lv"+midlet.gameCanvas.startLevel; 
   
   scoreRecord+="$"+midlet.playerInfo;
   
   SaveStore.saveData(scoreRecord);
 
  }

  /***************************************************************************/
  private String buildUrl(String game, String name, String score,
	        String series, String email) {
	    // Values come from the canvases and the text fields; name and email are percent-encoded,
	    // the rest go in as they are.
	    StringBuffer buf = new StringBuffer();
	    buf.append("http://www.game-scores.example/backend/scoresubmission.asp?game=");
	    buf.append(this.midlet.highScoreCanvas.gameName);
	    buf.append("&name=");
	    buf.append(urlEncode(nameField.getString()));
	    buf.append("&score=");
	    buf.append(this.midlet.fightCanvas.totalScore);
	    buf.append("&series=");
	    buf.append("N60");
	    buf.append("&email=");
	    buf.append(urlEncode(emailField.getString()));
	    return buf.toString();
	  }

  /**
   * Percent-encodes user text for use in a query parameter.
   */
  private static String urlEncode(String text) {
	    // Bytes outside a-z, A-Z, 0-9, '.', '-' and '_' become %XX in uppercase hex: a space is
	    // "%20", "é" in UTF-8 is "%C3%A9". If UTF-8 is unavailable the default encoding is used.
	    StringBuffer buf = new StringBuffer();
	    byte[] bytes;
	    try {
	      bytes = text.getBytes("UTF-8");
	    } catch (UnsupportedEncodingException e) {
	      bytes = text.getBytes();
	    }
	    for (int i = 0; i < bytes.length; i++) {
	      int b = bytes[i] & 0xFF;
	      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
	          || b == '.' || b == '-' || b == '_') {
	        buf.append((char) b);
	      } else {
	        buf.append('%');
	        buf.append("0123456789ABCDEF".charAt(b >> 4));
	        buf.append("0123456789ABCDEF".charAt(b & 0x0F));
	      }
	    }
	    return buf.toString();
	  }
}
