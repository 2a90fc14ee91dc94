/** Background thread that synchronizes the data with the server. */
public final class DownloadThread2 extends Thread
{
	private MatchesScreen menu;
	
	private DataLoader loader;
	
	public DownloadThread2(MatchesScreen menu, DataLoader loader)
	{
		this.menu = menu;
		this.loader = loader;
	}

	public final synchronized void run()
	{
		// Any failure of the sync is swallowed, so the matches screen is still told to refresh its
		// scores.
		try { loader.syncWithServer(1003, "http://updates.example/meg/getencodeddata.aspx?version=6&file=0&type=0&"); }
		catch (Exception ioe) { }
		try { menu.onScoresUpdated(); } 
		catch (Exception e) { }
	}
}
