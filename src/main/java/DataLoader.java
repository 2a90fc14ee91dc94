import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Handles RMS access and data synchronization with the server and Factory for new Records.
 */
public class DataLoader implements Factory
{
	/** Timestamp of the loaded data, sent to the server on sync. */
	private int timestamp;
	
	/** Database schemas. */
	private final ObjectRegistry[] handlers;
	
	/**
	 * Set once the bundled database has been read to its end.
	 */
	public static boolean loaded = false;
	
	static { Calendar.getInstance(TimeZone.getTimeZone("GMT")); }

	public DataLoader(ObjectRegistry[] registry, Factory factory)
	{
		handlers = registry;
		// A registry's index in this array is its type number, taken from the top byte of each
		// object id.
		for (int i = 0; i < handlers.length; ++i) handlers[i].configure(i, factory);
	}
	
	/**
	 * Loads the local rms database.
	 * @param file The file name to open.
	 * @return the flag stored with the synchronized data, or false
	*/
	public final boolean loadDatabase(String file)
	{
		boolean result = false;
		try 
		{
	        DataInputStream dis = new DataInputStream(DataLoader.class.getResourceAsStream(file));
			// Layout: a 4-byte timestamp, one skipped byte, then records until end of stream.
			timestamp = dis.readInt();
			dis.skip(1);
			while (dis.read() != -1)
			{
				dis.skip(1);
				int objID = dis.readInt();
				// The top byte picks the handler and the low 24 bits the instance, e.g. 0x02000011
				// is instance 17 of handler 2.
				ObjectRegistry registry = handlers[objID >> 24];
				Record inst = registry.obtain(objID & 0xFFFFFF);
				inst.load(dis, 0);
				registry.dispatch(inst);
			}
			dis.close();
			loaded = true;		
		}
		catch (Exception e) { throw new IllegalStateException(file + " format incorrect"); }	

		// chop off the old database.
		try { RecordStore.deleteRecordStore("database"); } catch (RecordStoreException rse) {}
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore("database2", false);
			byte[] buffer = store.getRecord(1);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
			int ts = dis.readInt();
			// Stored data is used only when newer than the bundled data; otherwise the throw
			// reaches the catch, which deletes the store.
			if (ts > timestamp)
			{
				timestamp = ts;
				result = dis.readBoolean();
			}
			else throw new RecordStoreNotFoundException("Data out of sync");
			
			// in the order the records were stored: a record comes after the resources it names
			for (int id = 1; id < store.getNextRecordID(); ++id)
			{					
				// A record that fails to read is skipped without stopping the others.
				try
				{
					// Record 1 holds the status header read above.
					if (id != 1)
					{
						// The buffer only grows; reset() rewinds to the start of the array, so
						// shorter records reuse it.
						if (buffer.length < store.getRecordSize(id)) dis = new DataInputStream(new ByteArrayInputStream(buffer = new byte[store.getRecordSize(id)]));
						store.getRecord(id, buffer, 0);
						dis.reset();
						int objID = dis.readInt();
						ObjectRegistry registry = handlers[objID >> 24];
						Record inst = registry.obtain(objID & 0xFFFFFF);
						inst.load(dis, id);			
						registry.dispatch(inst);
					}
				}
				catch (Exception e) {}
			}
			store.closeRecordStore();
		}
		catch (Exception rsnfe) 
		{			
			// Any failure, including out-of-date data, discards the stored database.
			if (store != null) 
			{ 
				try { store.closeRecordStore(); RecordStore.deleteRecordStore("database2"); } catch (RecordStoreException ignore) {} 
			}
		}

		return result;
	}
	
	/**
	 * Synchronizes external resources with the rms database.
	 * @param deviceID The id sent to the server.
	 * @param requestStr The request URL prefix.
	 * @return the flag from the header sent by the server
	*/
	public synchronized final boolean syncWithServer(int deviceID, String requestStr) throws IOException
	{
		HttpConnection hc = null;
		boolean result = false;
		try
		{
			// Sends the current timestamp so the server can compare it with its own data.
			hc = (HttpConnection) Connector.open(requestStr + "id=" + deviceID + "&timestamp=" + timestamp);
			hc.setRequestMethod(HttpConnection.GET);
		
			if (hc.getResponseCode() == HttpConnection.HTTP_OK)
	        {
				// The header is 5 bytes, a 4-byte timestamp and a 1-byte flag, and is also kept as
				// record 1.
				byte[] recordData = new byte[5];
		        DataInputStream dis = new DataInputStream(hc.openInputStream());
				DataInputStream counter = new DataInputStream(new ByteArrayInputStream(recordData));
				// read in the header
				dis.readFully(recordData, 0, 5);
				
		    	// open database, add status record
		        RecordStore storage = RecordStore.openRecordStore("database2", true); 		
		    	try
		    	{
			    	// Record 1 is added on the first sync and overwritten on later ones.
			    	if (storage.getNumRecords() == 0) storage.addRecord(recordData, 0, 5);
			    	else storage.setRecord(1, recordData, 0, 5);	
			    	
			        // overall last updated date
			        timestamp = counter.readInt();
			        result = counter.readBoolean();
			        
			        int in = dis.read();	
			        while (in != -1)
			        {
			        try
			        {
						// Each record starts with a 2-byte big-endian length, e.g. bytes 0x01 0x2C
						// give 300.
						int length = (((in & 0xff) << 8) | (dis.read() & 0xff));
						// When the buffer grows, counter is rebuilt over the new array.
						if (recordData.length < length) counter = new DataInputStream(new ByteArrayInputStream(recordData = new byte[length]));
						dis.readFully(recordData, 0, length);
						
						counter.reset();
						int objid = counter.readInt();
						ObjectRegistry registry = handlers[objid >> 24];
						Record inst = registry.obtain(objid & 0xFFFFFF);
						// An instance without a record id is added as a new record; otherwise its
						// existing record is overwritten.
						if (inst.getRecordId() == 0)
						{
							int recordID = storage.addRecord(recordData, 0, length);
			            	inst.load(counter, recordID);					
						}
						else
						{
							storage.setRecord(inst.getRecordId(), recordData, 0, length);
			            	inst.load(counter, inst.getRecordId());				
						}

		            	registry.dispatch(inst);
		            }
			        catch (RuntimeException e) {} // just skip the record
			        
			            in = dis.read();	
			        }
			    }
		    	finally { storage.closeRecordStore(); dis.close(); }
	        }
			else throw new IOException(hc.getResponseMessage());
		}
	    catch (RecordStoreException rse) { rse.printStackTrace(); throw new IOException(rse.toString()); }
		finally { if (hc != null) hc.close(); }
		
		return result;
	}

	/**
	 * Returns a new record instance of the specified object type.
	 * @param objID The type of record to instantiate.
	 * @return The new instance.
	*/	
	public Record newInstance(int objID) throws IllegalAccessException, InstantiationException 
	{
		// Here objID is the handler index, not a full object id.
		return (Record)handlers[objID].recordClass.newInstance();
	}

}
