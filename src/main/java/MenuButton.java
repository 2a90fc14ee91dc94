/** Represents a button used in menus. */
public final class MenuButton
{
	public String label;	
	public CachedImage image;
	CachedImage normalImage, smallImage;
	int frame;
	
	private boolean active;
	/**
	 * True when the platform defines the Nokia time format property; then activate and deactivate
	 * leave the full-size image's acquire count alone.
	 */
	private static boolean timeFormatSet = System.getProperty("com.nokia.mid.timeformat") != null;
	
	public MenuButton(String normalName, String activeName, CachedImage selectorImg)
	{
		label = normalName;
		image = new CachedImage(selectorImg, 0, 0, 0);
	}

	public final void activate()
	{
		if (active) return;
		if (normalImage == null || smallImage == null) 
		{
			// The scaled copies are built once, on first activation, at three quarters and at half
			// of the full size; for example, 80x60 gives 60x45 and 40x30.
			normalImage = new CachedImage(image, (3 * image.getWidth()) / 4, (3 * image.getHeight()) / 4, 0);
			smallImage = new CachedImage(image, image.getWidth() / 2, image.getHeight() / 2, 0);
		}
		active = true;
		if (!timeFormatSet) image.acquire();
		normalImage.acquire();
		smallImage.acquire();
	}
	
	public final void deactivate()
	{
		if (!active) return;
		active = false;
		if (!timeFormatSet) image.release();
		normalImage.release();
		smallImage.release();
	}
}
