/*
 * Keeps the game's save string in record 1 of a single record store, written with writeUTF and
 * read with readUTF. loadData opens the store once, adding a default record if the store is empty,
 * and caches the string in savedData; saveData rewrites record 1 and updates the cache. The store
 * is open only around each operation, and the loaded flag keeps the first-load work from running
 * twice.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Handles the record store used to load and save game records.
 */
final class SaveStore {

  private static RecordStore recordStore;
  /**
   * Set once the first open has created or read record 1; after that openStore only reopens the
   * store.
   */
  private static boolean loaded = false;
  private static String savedData;
  
//------------------------------------------------------------------------------

  private SaveStore() {
  }

//------------------------------------------------------------------------------

  private static void openStore() {
  
    try {
      recordStore = RecordStore.openRecordStore("Rogue_Fighter", true);

      // The store stays open on this early return; callers close it.
      if (loaded) {
        return;
      }
      
      // Did we just create the record store?
      if (recordStore.getNumRecords() == 0) {
    	// Create a buffer to hold the outgoing data.
        ByteArrayOutputStream byteStream =
            new ByteArrayOutputStream();
        DataOutputStream dataStream =
            new DataOutputStream(byteStream);
       
        try {
          byte[] record;

          try {
              // The default string is added as the first record, which in a new record store gets
              // ID 1, the ID every later read and setRecord uses.
              savedData = "A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
              dataStream.writeUTF(savedData);
              record = byteStream.toByteArray();
              dataStream.close();
            } catch (IOException e) {
              System.out.println(e);
              throw new RecordStoreException();
            }
          // Save the new data.
          recordStore.addRecord(record, 0, record.length);
        } catch (RecordStoreException re) {
          closeStore();
          System.out.println(re);
        }

        
        } else {
          // Load saved data from the store.
          byte[] record = recordStore.getRecord(1);
          
          if (record != null) {
            try {
              ByteArrayInputStream byteStream =
                  new ByteArrayInputStream(record);
              DataInputStream dataStream =
                  new DataInputStream(byteStream);
              savedData = dataStream.readUTF();
              dataStream.close();
              
              // An empty stored string is replaced by the default; saveData writes it straight
              // into the still-open store.
              if (savedData.equals("")) {
                savedData ="A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
                saveData("A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0");
              }

            } catch (IOException e) { }
          }
        
        }
      loaded = true;

    } catch (RecordStoreException re) {
      System.out.println(re);
    }
  }

//------------------------------------------------------------------------------

  private static void closeStore() {
  
    if (recordStore != null) {
      try {
        recordStore.closeRecordStore();
      } catch (RecordStoreException re) {}
      recordStore = null;
    }
  }

//------------------------------------------------------------------------------

  static void saveData(String theData) {
  
    // writeUTF stores a two-byte length, so the encoded string must fit in 65535 bytes;
    // IOException and store errors are dropped and leave savedData unchanged.
    try {

      byte[] record;

      // Create a buffer to hold the new data.
      try {
        ByteArrayOutputStream byteStream =
            new ByteArrayOutputStream();
        DataOutputStream dataStream =
            new DataOutputStream(byteStream);
        dataStream.writeUTF(theData);
        record = byteStream.toByteArray();
        dataStream.close();
      } catch (IOException e) {
        throw new RecordStoreException();
      }
      
      // Save the new data.
      if (recordStore == null) {
        // With no open store the save opens, writes and closes it; openStore also does the
        // first-load step if loadData has not.
        openStore();
        recordStore.setRecord(1, record, 0, record.length);
        closeStore();
      } else {
        recordStore.setRecord(1, record, 0, record.length);
      }
      savedData = theData;
    

    } catch (RecordStoreException re) {}
  }

//------------------------------------------------------------------------------

  static String loadData() {
  
    // Only the first call touches the store; later calls return the cached string, which stays
    // null if that open failed.
    if (!loaded) {
      openStore();
      closeStore();
    }
    return(savedData);
    
  }

//------------------------------------------------------------------------------

}
