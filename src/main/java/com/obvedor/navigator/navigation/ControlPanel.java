/*
 * Custom view that paints the route's instruction list as a rounded panel: a filled background,
 * then one cell for each command from RouteData, starting at startIndex, whose type is not
 * TYPE_TURN. Each cell holds the command's arrow icon and an instruction phrase joined to the road
 * name. The geometry comes from the sizes given to the constructor or to setLayout. The
 * orientation flag is refreshed there and on configuration changes. Drawing stops at the first
 * cell that would not fit. Text wider than the space beside the icon is split into two or three
 * lines.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.obvedor.map.bitmaps.MarkerIcons;
import com.obvedor.navigator.navigation.data.NavigationCommand;
import com.obvedor.navigator.navigation.data.RouteData;

import java.util.List;

/// <summary>
/// Displays the slide control panel for navigation
/// </summary>
public final class ControlPanel extends View
{
	/*PRIVATE*/
	
	private int startIndex = 0;
	/**
	 * Outer inset on the left and right; contentWidth subtracts it twice.
	 */
	private int margin = 5;
	/**
	 * cellHeight is reset for every command in onDraw to that command's arrow icon height plus 2.
	 */
	private int cellHeight, topOffset = 0;
	/**
	 * padding insets cells horizontally; bottomPadding is the gap above the first cell and also
	 * shortens the background.
	 */
	private int padding = 8, bottomPadding = 8;
	private int contentHeight, contentWidth;
	int sideMargin, rightInset, topMargin;
	
	public boolean isPortrait;
	
	public ControlPanel(Context cxt, int width, int height, int topMargin, int sideMargin, int rightInset)
	{
		super(cxt);
				
		// Example: height 800, topMargin 50 and sideMargin 10 give 800-50-50-10 = 690; width 480
		// with rightInset 20 gives contentWidth 480-10-20 = 450.
		contentHeight 	= height-topMargin-topMargin-sideMargin;	
		contentWidth	= width-(2*margin)-rightInset;
		topOffset		= topMargin;
		
		// Orientations other than landscape or portrait leave isPortrait at its previous value,
		// which is false on a new view.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			isPortrait = false;
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			isPortrait = true;
		//get the orientation 

		
		this.topMargin=topMargin;
		this.sideMargin = sideMargin;
		this.rightInset = rightInset;
		
		
	}
	
	/// <summary>
	/// Sets start index of visible control bar items
	/// </summary>
	public final void setStartIndex(int index)
	{
		// The index counts into the full command list, skipped TYPE_TURN entries included; an
		// index at or past its size draws no cells.
		startIndex = index;
	}
	
	/// <summary>
	/// Resizes the componenet according to the parameters
	/// </summary>
    public final void setLayout(int width, int height, int topMargin, int sideMargin, int rightInset)
    {
		// Repeats the constructor's geometry so a resize gives the same layout a new view would.
		this.topMargin=topMargin;;
		this.sideMargin=sideMargin;
		this.rightInset=rightInset;
		contentHeight = height-topMargin-topMargin-sideMargin;	
		contentWidth = width-(2*margin)-rightInset;
		topOffset = topMargin;
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			isPortrait = false;
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			isPortrait = true;
		//get the orientation 
    }
    
    @Override
    protected final void onConfigurationChanged(Configuration newConfig)
    {
		// Only the orientation flag changes here; the sizes stay as they were until setLayout is
		// called.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isPortrait = false;
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			isPortrait = true;
    }
	
	
    /// <summary>
	/// Paint the control panel
	/// </summary>
    @Override
    protected final void onDraw(Canvas c)
    {
    	super.onDraw(c);
    	
		// The command list is read fresh on every draw, so changes to the route show at the next
		// repaint.
		List<NavigationCommand> commands = RouteData.getInstance().getCommands();
		
		// c2 counts cells actually drawn and sets their vertical slot, while count walks the
		// command list.
		int c2 = 0;
		
		//panel background
		
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFF002A52);
		backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The background spans margin to margin+contentWidth and is bottomPadding shorter than
		// contentHeight, with corners of radius 7.
		c.drawRoundRect(new RectF(margin, topOffset, margin+contentWidth, topOffset+contentHeight-bottomPadding), 7, 7, backgroundPaint);
		
		for (int count = startIndex; count < commands.size(); count++)
		{
			// Row offsets multiply the current command's cell height by c2.
			cellHeight 	= MarkerIcons.getArrowIcon(commands.get(count).getId()).getHeight() + 2;
			
			if (commands.get(count).getCommandType() != NavigationCommand.TYPE_TURN)
			{
				// Stops once the next cell's bottom would pass contentHeight-2*bottomPadding; with
				// bottomPadding 8, cellHeight 50 and contentHeight 690, cell 13 needs 8+13*50 =
				// 658 ≤ 674 and is drawn, and cell 14 needs 708 and ends the draw.
				if (bottomPadding+(c2+1)*cellHeight > contentHeight-2*bottomPadding)
					return;
				
				// The first visible cell is filled black to mark it; the others get only an
				// anti-aliased white outline.
				if (c2 == 0)
				{
					Paint gradientPaint = new Paint();
					
					gradientPaint.setColor(Color.BLACK);
					
					gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					
					c.drawRoundRect(new RectF(margin+padding, topOffset+bottomPadding+(cellHeight*c2), margin+padding+contentWidth-2*padding, topOffset+bottomPadding+(cellHeight*c2) + cellHeight), 7, 7, gradientPaint);
				}
				else
				{
					Paint gradientPaint = new Paint();
					
					gradientPaint.setAntiAlias(true);
					gradientPaint.setColor(Color.WHITE);
					
					gradientPaint.setStyle(Paint.Style.STROKE);
					
					c.drawRoundRect(new RectF(margin+padding, topOffset+bottomPadding+(cellHeight*c2), margin+padding+contentWidth-2*padding, topOffset+bottomPadding+(cellHeight*c2) + cellHeight), 7, 7, gradientPaint);
				}

				//drawing the text
				
				c.drawBitmap(MarkerIcons.getArrowIcon(commands.get(count).getId()), margin+padding+5, topOffset+bottomPadding+(cellHeight*c2)+((cellHeight-MarkerIcons.getArrowIcon(commands.get(count).getId()).getHeight())/2), null);
				
				// The icon drawn above sits 5 px inside the cell, and its vertical offset
				// (cellHeight minus icon height)/2 is always 1, because cellHeight is that icon
				// height plus 2.
				Paint paintText = new Paint();
				
				paintText.setColor(0xFFA5CCEA);
				
				paintText.setTypeface(Typeface.DEFAULT);
				// Text is 12 when NavigationBarBase reports a large or medium screen, and 22
				// otherwise.
				if(NavigationBarBase.isLarge || NavigationBarBase.isMedium)
				{
					paintText.setTextSize(12);
				}
				else
				{
					paintText.setTextSize(22);
				}
				
				Rect rect = new Rect();
				 
				String roadName = "";
				// Each listed id picks a phrase prefix; any other id leaves the prefix empty, so
				// only the road name is shown.
				int id = commands.get(count).getId();
				
				// manage road names
				
				
				if (id == 10)
					roadName = "Start on ";
				else if (id == 1)
					roadName = "Turn Right on ";
				else if (id == 2)
					roadName = "Turn Left on ";
				else if (id == 3)
					roadName = "Keep Left on ";
				else if (id == 4)
					roadName = "Keep Right on ";
				else if (id == 5)
					roadName = "Sharply Left on ";
				else if (id == 6)
					roadName = "Sharply Right on ";
				else if (id == 7)
					roadName = "U Turn Left on ";
				else if (id == 8)
					roadName = "U Turn Right on ";
				else if (id == 11)
					roadName = "Keep Left and Take Highway on ";
				else if (id == 12)
					roadName = "Keep Right and Take Highway on ";
				else if (id == 13)
					roadName = "Keep Left and Take Exit on ";
				else if (id == 14)
					roadName = "Keep Right and Take Exit on ";
				else if (id == 19)
					roadName = "Take Roundabout on ";
				else if (id == 21)
					roadName = "Take 1st Exit from Roundabout on ";
				else if (id == 22)
					roadName = "Take 2nd Exit from Roundabout on ";
				else if (id == 23)
					roadName = "Take 3rd Exit from Roundabout on ";
				else if (id == 24)
					roadName = "Take 4rth Exit from Roundabout on ";
				else if (id == 25)
					roadName = "Take 5th Exit from Roundabout on ";
				else if (id == 26)
					roadName = "Take 6th Exit from Roundabout on ";
				else if (id == 27)
					roadName = "Take 7th Exit from Roundabout on ";
				else if (id == 28)
					roadName = "Take 8th Exit from Roundabout on ";
				else if (id == 29)
					roadName = "Take 9th Exit from Roundabout on ";
				
				String str = String.valueOf(roadName);
				String totalName = str+commands.get(count).getRoadName();
				
				// Height comes from the string's pixel bounds and width from measureText, and both
				// feed the placement and wrapping below.
				paintText.getTextBounds(totalName, 0, totalName.length(), rect);
				
				int textHeight = rect.height();
				int textWidth = (int) paintText.measureText(totalName);
				// Text starts just right of the arrow icon.
				int startX = margin+padding+5+MarkerIcons.getArrowIcon(commands.get(count).getId()).getWidth();
				
				//checks the text length
				if(textWidth> contentWidth-startX){
					
					// Text wraps when wider than contentWidth-startX; with contentWidth 450 and
					// startX 60, a width of 500 wraps, and 500/2 = 250 < 450 gives two lines,
					// while three lines are used only from a width of 900.
					String part1=null;
					String part2=null;
					//if text is double is still within bounds then
					if(textWidth/2<contentWidth){
						//split text on half the length, at the next space or, with none, right there
						int half = totalName.indexOf(" ", totalName.length()/2);
						// With no space after the midpoint the cut falls at the midpoint itself;
						// otherwise the second part begins with that space.
						if(half < 0) half = totalName.length()/2;
						part1	= totalName.substring(0,half);
						part2	= totalName.substring(half);
						
						//draw the text (2 lines)
						c.drawText(part1, startX, topOffset+bottomPadding+(cellHeight*c2)+((cellHeight-textHeight)/3)+textHeight, paintText);
						// The second line is one text height plus 10 px below the first.
						c.drawText(part2, startX, topOffset+bottomPadding+(cellHeight*c2)+((cellHeight-textHeight)/3)+textHeight*2+10, paintText);
						
					//if out of bounds both on single length and double length
					}else{
						//split text on third the length, at the next space or, with none, right there
						int third = totalName.indexOf(" ", totalName.length()/3);
						// The second cut is searched from two thirds of the length, each cut
						// falling back to the plain fraction when no space follows.
						int twoThirds = totalName.indexOf(" ", 2*totalName.length()/3);
						part1	= totalName.substring(0,third < 0 ? totalName.length()/3 : third);
						part2	= totalName.substring(part1.length(),twoThirds < 0 ? 2*totalName.length()/3 : twoThirds);	
						// The third part is whatever follows the first two, so no characters are
						// dropped.
						String part3 =  totalName.substring(part1.length()+part2.length());
						
						//draw the text (3 lines)
						c.drawText(part1, startX, topOffset+bottomPadding+(cellHeight*c2)+((cellHeight-textHeight)/5)+textHeight, paintText);
						// Three lines start from a fifth of the free cell height and are spaced
						// one text height plus 10 and 15 px apart.
						c.drawText(part2, startX, topOffset+bottomPadding+(cellHeight*c2)+((cellHeight-textHeight)/5)+textHeight*2+10, paintText);
						c.drawText(part3, startX, topOffset+bottomPadding+(cellHeight*c2)+((cellHeight-textHeight)/5)+textHeight*3+15, paintText);
						
					}
				//if text is within length	
				}else{
					//draw text normal
					c.drawText(totalName, startX, topOffset+bottomPadding+(cellHeight*c2)+((cellHeight-textHeight)/2)+textHeight, paintText);
				}
				
				// Only drawn cells advance c2, so skipped TYPE_TURN commands leave no gaps.
				++c2;
			}
			
		}
    }
}
