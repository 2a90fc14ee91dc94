/*
 * Lays out stats rows inside a scrolling host and sets its own content height from the row count,
 * so the host can scroll. Each row shows its title. Only the selected row, drawn with the
 * highlight image, also shows the home value at one quarter of the width and the away value at
 * three quarters. Up and down move the selection and ask the host to scroll.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Displays a scrollable list of stats rows with a value for each side. */
public final class StatsScreen2 extends BaseScreen
{	
	private TextLabel[] rowLabels, leftValues, rightValues;
    private int selectedRow = 0;
    private final ScrollScreen scrollHost;
    private final CachedImage selectedRowImage, rowImage;
    private int rowCount, rowHeight = ScreenConfig.getMetric(31), headerY = ScreenConfig.getMetric(32), labelY = ScreenConfig.getMetric(33), columnX = ScreenConfig.getMetric(34);
    /**
     * True until the first down press, so that press keeps row 0 selected instead of moving to row
     * 1; up while at the top returns false and leaves the key unhandled.
     */
    private boolean atTop = true;
    
	public StatsScreen2(String[] titles, String[] homeTeam, String[] awayTeam, ScrollScreen canvas)
	{
		super(canvas);
		scrollHost = canvas;
		rowCount = titles.length;
		selectedRowImage = new CachedImage(ScreenConfig.resourcePath("stats_row_on.png"));
		rowImage = new CachedImage(ScreenConfig.resourcePath("stats_row_off.png"));
        selectedRowImage.getHeight();
        
        // The height is one highlight row plus rowCount - 1 plain rows, with a rowHeight gap after
        // each row. For example, 4 rows with plain 20, highlight 40 and gap 5 give 3*20 + 40 + 4*5
        // = 120.
        setSize(scrollHost.getViewWidth(), ((rowCount - 1) * rowImage.getHeight()) + selectedRowImage.getHeight() + (rowCount * rowHeight));
            
    	leftValues = new TextLabel[rowCount];
    	rightValues = new TextLabel[rowCount];
    	rowLabels = new TextLabel[rowCount];

    	for (int i = 0; i < rowCount; ++i)
    	{
    		leftValues[i] = new TextLabel(homeTeam[i], TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL), getWidth() / 2);
    		rightValues[i] = new TextLabel(awayTeam[i], TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL), getWidth() / 2);
    		rowLabels[i] = new TextLabel(titles[i], TextLabel.createFont(Font.FACE_PROPORTIONAL | Font.SIZE_SMALL), getWidth());
    	}
	}
	
	public final void showNotify()
	{
		selectedRowImage.acquire();
		rowImage.acquire();
	}
	
	public final void hideNotify()
	{
		selectedRowImage.release();
		rowImage.release();
	}
	
	public final boolean onKeyPressed(int keyCode)
	{
		switch (getGameAction(keyCode))
		{
			case Canvas.DOWN:
				selectedRow = atTop ? 0 : Math.min(selectedRow + 1, rowCount - 1);
				atTop = false;
				// Scrolls only while the row's offset is within the scrollable range (content
				// height minus view height), or when the selection is on the last row.
				if (rowOffset(selectedRow) <= getHeight() - scrollHost.getViewHeight() || selectedRow == rowCount - 1) scrollHost.scrollTo(0, rowOffset(selectedRow));

				
				repaint();
				return true;
			case Canvas.UP:
				if (atTop) return false;
				else selectedRow = Math.max(0, selectedRow - 1);
				if (selectedRow == 0) atTop = true;
				
				if (rowOffset(selectedRow) <= getHeight() - scrollHost.getViewHeight() || selectedRow == rowCount - 1) scrollHost.scrollTo(0, rowOffset(selectedRow));

				repaint();
				return true;
		}

		return false;
	}
	
	public final boolean onKeyRepeated(int keyCode) { return onKeyPressed(keyCode); }

	public final void paint(Graphics g)
	{		
		for (int i = 0; i < rowCount; ++i)
		{
			CachedImage row = i == selectedRow ? selectedRowImage : rowImage;
			
			g.drawImage(row.getImage(), columnX, 0, Graphics.TOP | Graphics.LEFT);
			
			g.setColor(0xffffff);
			rowLabels[i].drawText(g, getWidth() / 2, headerY, Graphics.TOP | Graphics.HCENTER);
			
			if (i == selectedRow)
			{
				g.setColor(0xcc0000);
				leftValues[i].drawText(g, getWidth() / 4, selectedRowImage.getHeight() - labelY, Graphics.BOTTOM | Graphics.HCENTER);
				rightValues[i].drawText(g, (3 * getWidth()) / 4, selectedRowImage.getHeight() - labelY, Graphics.BOTTOM | Graphics.HCENTER);
			}

			// Each row moves the origin down by its own image height plus the gap, so the rows
			// after the highlighted one shift by the height difference between the two images.
			g.translate(0, row.getHeight() + rowHeight);
		}
	}
	
	private int rowOffset(int row)
	{
		// A row at or above the selection starts after selectedRow plain rows and gaps; for
		// example, selectedRow 2 with plain 20 and gap 5 gives 50.
		if(row <= selectedRow)
		{
			return selectedRow * (rowImage.getHeight()+ rowHeight);
		}
		else
		{
			return ((selectedRow - 1) * (rowImage.getHeight() + rowHeight)) + selectedRowImage.getHeight() + rowHeight;
		}
	}
}
