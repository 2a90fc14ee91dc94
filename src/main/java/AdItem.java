/*
 * Holds one advertisement read from a record stream, keeping its numeric id, its title and an icon
 * resource that is looked up from that id.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Represents a single Advertisement item.
 */
public final class AdItem extends Record
{
	/**
	 * ObjectType reference to this class.
	*/
    public static final ObjectRegistry ADI_ITEM_TYPE = new ObjectRegistry(AdItem.class);
	
	private String title;
	private RecordResource icon;
	private int itemId;
	
	protected final void readData(DataInputStream stream) throws IOException
	{
		itemId = stream.readInt();	
		// These two ints, and the second string below, are read only to move the stream forward
		// and are not kept.
		stream.readInt();	
		stream.readInt();		
		title = stream.readUTF();
		stream.readUTF();
		icon = RecordResource.findByKey("adi_" + Integer.toString(itemId));
	}
	
	public final String getTitle() { return title; }
	public final RecordResource getIcon() { return icon; }
	public final String toString() { return "ADItem (" + ")"; }
}
