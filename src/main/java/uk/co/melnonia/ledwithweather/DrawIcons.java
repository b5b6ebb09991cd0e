/*
 * Draws small vector icons onto a Canvas: a wind direction dial and several battery symbols. Each
 * method takes positions in a 320-unit layout and passes every coordinate through
 * utils.AdjustScale with 320 and a bounds dimension, so callers give layout units rather than
 * pixels. Colour names go through Colours.GetColour. Depending on the method, the ambient flags
 * change fill, anti-aliasing and colour, and when both flags are true the battery icons are drawn
 * in white.
 */
package uk.co.melnonia.ledwithweather;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class DrawIcons {
	/**
	 * Draws a circle around the centre and a needle from the centre towards Value degrees. Value
	 * has to parse as a float; otherwise Float.parseFloat throws NumberFormatException, which is
	 * not caught here. The circle radius passes through AdjustScale with the width only, while the
	 * needle end uses width for x and height for y.
	 */
	static void DrawWindRose(Canvas c, int CentreX, int CentreY, int Radius, String Value, String strColour, Rect bounds)
	{
		Paint p = new Paint();
		p.setColor(Colours.GetColour(strColour));
		p.setStrokeWidth(2);
		p.setAntiAlias(false);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStyle(Paint.Style.STROKE);

        int WindRoseLength = utils.AdjustScale(320, bounds.width(), Radius);
		c.drawCircle(utils.AdjustScale(320, bounds.width(), CentreX), utils.AdjustScale(320, bounds.height(), CentreY), WindRoseLength, p);
		// degrees to radians
		float WindRoseRot = (Float.parseFloat(Value) / 180) * (float) Math.PI;
		// 0 degrees points up (negative canvas y) and angles grow clockwise. For example, 90 gives
		// rot ≈ 1.571, DeltaX = Radius and DeltaY = 0 after int truncation. The deltas are against
		// the reference of 320, as the centre is, and are scaled with it below.
		int WindRoseDeltaX1 = (int)((float) Math.sin(WindRoseRot) * Radius);
		int WindRoseDeltaY1 = (int)((float) -Math.cos(WindRoseRot) * Radius);
		c.drawLine(utils.AdjustScale(320, bounds.width(), CentreX), utils.AdjustScale(320, bounds.height(), CentreY),
					utils.AdjustScale(320, bounds.width(), CentreX + WindRoseDeltaX1), utils.AdjustScale(320, bounds.height(), CentreY + WindRoseDeltaY1), p);
	}


	/**
	 * Draws a horizontal battery in a 40 by 18 unit box. The body runs from y+4 to y+18, with two
	 * tabs on top at x+5 to x+15 and x+27 to x+37, a plus over the left tab and a minus over the
	 * right. isLowAmbient only matters when isAmbient is also true.
	 */
	static void DrawBattery(Canvas c, int TopLeftX, int TopLeftY, String strColour, Rect bounds, boolean isAmbient, boolean isLowAmbient)
	{
        int width = bounds.width() ;
        int height = bounds.height();
		Paint wallpaint = new Paint();
		Paint BlackPen = new Paint();
		// In low-bit ambient mode the outline and the signs are all white, and strColour is
		// ignored.
		if (isAmbient && isLowAmbient) {
			wallpaint.setColor(Color.WHITE);
			wallpaint.setStyle(Paint.Style.STROKE);
			BlackPen.setColor(Color.WHITE);
		}
		else {
			// Ambient mode outlines the body and draws the signs in the chosen colour. Interactive
			// mode fills the body with anti-aliasing on and draws the signs in black, so they
			// stand out against the fill.
			if (isAmbient) {
				wallpaint.setStyle(Paint.Style.STROKE);
				BlackPen.setColor(Colours.GetColour(strColour));
			} else {
				wallpaint.setAntiAlias(true);
				BlackPen.setAntiAlias(true);
				wallpaint.setStyle(Paint.Style.FILL);
				BlackPen.setColor(Color.BLACK);
			}
			wallpaint.setColor(Colours.GetColour(strColour));
		}
		// The path traces the outline clockwise from the top-left corner of the body and ends back
		// at its starting point, so both the stroke and the fill follow the full shape.
		Path wallpath = new Path();
		wallpath.reset();
		wallpath.moveTo(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY + 4));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 5), utils.AdjustScale(320, height, TopLeftY + 4));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 5), utils.AdjustScale(320, height, TopLeftY));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 15), utils.AdjustScale(320, height, TopLeftY));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 15), utils.AdjustScale(320, height, TopLeftY + 4));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 27), utils.AdjustScale(320, height, TopLeftY + 4));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 27), utils.AdjustScale(320, height, TopLeftY));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 37), utils.AdjustScale(320, height, TopLeftY));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 37), utils.AdjustScale(320, height, TopLeftY + 4));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 40), utils.AdjustScale(320, height, TopLeftY + 4));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 40), utils.AdjustScale(320, height, TopLeftY + 18));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY + 18));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY + 4));
		c.drawPath(wallpath, wallpaint);
		// The plus is two adjacent horizontal lines at y+4 and y+5, crossed by two vertical lines
		// at x+9 and x+10, which gives a cross two units thick. BlackPen keeps Paint's default
		// stroke width of 0, which is a hairline.
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 7), utils.AdjustScale(320, height, TopLeftY + 4), utils.AdjustScale(320, width, TopLeftX + 13), utils.AdjustScale(320, height, TopLeftY + 4), BlackPen);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 7), utils.AdjustScale(320, height, TopLeftY + 5), utils.AdjustScale(320, width, TopLeftX + 13), utils.AdjustScale(320, height, TopLeftY + 5), BlackPen);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 9), utils.AdjustScale(320, height, TopLeftY + 2), utils.AdjustScale(320, width, TopLeftX + 9), utils.AdjustScale(320, height, TopLeftY + 7), BlackPen);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 10), utils.AdjustScale(320, height, TopLeftY + 2), utils.AdjustScale(320, width, TopLeftX + 10), utils.AdjustScale(320, height, TopLeftY + 7), BlackPen);

		// The minus over the right tab is doubled the same way, at y+4 and y+5 from x+29 to x+34.
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 29), utils.AdjustScale(320, height, TopLeftY + 4), utils.AdjustScale(320, width, TopLeftX + 34), utils.AdjustScale(320, height, TopLeftY + 4), BlackPen);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 29), utils.AdjustScale(320, height, TopLeftY + 5), utils.AdjustScale(320, width, TopLeftX + 34), utils.AdjustScale(320, height, TopLeftY + 5), BlackPen);
	}

	/**
	 * Upright version in a 15 by 18 unit box. The body is 12 units wide, with two tabs sticking
	 * out of its right side at y+3 to y+7 and y+11 to y+15. The paint choice per mode is the same
	 * as in DrawBattery.
	 */
	static void DrawVerticalBattery(Canvas c, int TopLeftX, int TopLeftY, String strColour, Rect bounds, boolean isAmbient, boolean isLowAmbient)
	{
        int width = bounds.width() ;
        int height = bounds.height();
        Paint wallpaint = new Paint();
		Paint BlackPen = new Paint();
		if (isAmbient && isLowAmbient) {
			wallpaint.setColor(Color.WHITE);
			wallpaint.setStyle(Paint.Style.STROKE);
			BlackPen.setColor(Color.WHITE);
		}
		else {
			if (isAmbient) {
				wallpaint.setStyle(Paint.Style.STROKE);
				BlackPen.setColor(Colours.GetColour(strColour));
			} else {
				wallpaint.setAntiAlias(true);
				BlackPen.setAntiAlias(true);
				wallpaint.setStyle(Paint.Style.FILL);
				BlackPen.setColor(Color.BLACK);
			}
			wallpaint.setColor(Colours.GetColour(strColour));
		}
		Path wallpath = new Path();
		wallpath.reset();
		wallpath.moveTo(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY + 18));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 12), utils.AdjustScale(320, height, TopLeftY + 18));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 12), utils.AdjustScale(320, height, TopLeftY + 15));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 15), utils.AdjustScale(320, height, TopLeftY + 15));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 15), utils.AdjustScale(320, height, TopLeftY + 11));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 12), utils.AdjustScale(320, height, TopLeftY + 11));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 12), utils.AdjustScale(320, height, TopLeftY + 7));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 15), utils.AdjustScale(320, height, TopLeftY + 7));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 15), utils.AdjustScale(320, height, TopLeftY + 3));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 12), utils.AdjustScale(320, height, TopLeftY + 3));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX + 12), utils.AdjustScale(320, height, TopLeftY));
		wallpath.lineTo(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY));
		c.drawPath(wallpath, wallpaint);
		// The plus near the top and the minus at y+13 are single lines each, unlike the doubled
		// strokes in DrawBattery.
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 5), utils.AdjustScale(320, height, TopLeftY + 4), utils.AdjustScale(320, width, TopLeftX + 11), utils.AdjustScale(320, height, TopLeftY + 4), BlackPen);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 8), utils.AdjustScale(320, height, TopLeftY + 2), utils.AdjustScale(320, width, TopLeftX + 8), utils.AdjustScale(320, height, TopLeftY + 7), BlackPen);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX + 5), utils.AdjustScale(320, height, TopLeftY + 13), utils.AdjustScale(320, width, TopLeftX + 11), utils.AdjustScale(320, height, TopLeftY + 13), BlackPen);
	}

	/**
	 * Draws a 10 by 18 unit outline rectangle with a band along its top and a thicker band near
	 * its bottom. The style is STROKE in every mode, and isAmbient without isLowAmbient looks the
	 * same as interactive mode.
	 */
	static void DrawPhoneBattery(Canvas c, int TopLeftX, int TopLeftY, String strColour, Rect bounds, boolean isAmbient, boolean isLowAmbient)
	{
        int width = bounds.width() ;
        int height = bounds.height();
        Paint wallpaint = new Paint();
		wallpaint.setStyle(Paint.Style.STROKE);
		if (isAmbient && isLowAmbient) {
			wallpaint.setColor(Color.WHITE);
		}
		else {
			wallpaint.setAntiAlias(true);
            wallpaint.setColor(Colours.GetColour(strColour));
        }
		c.drawRect(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY), utils.AdjustScale(320, width, TopLeftX + 10), utils.AdjustScale(320, height, TopLeftY + 18), wallpaint);
		// The rectangle above is drawn with the default hairline width; the widths set from here
		// on apply only to the bands, 3 at y+1 and 5 at y+16.
		wallpaint.setStrokeWidth(3);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY + 1), utils.AdjustScale(320, width, TopLeftX + 10), utils.AdjustScale(320, height, TopLeftY + 1), wallpaint);
		wallpaint.setStrokeWidth(5);
		c.drawLine(utils.AdjustScale(320, width, TopLeftX), utils.AdjustScale(320, height, TopLeftY + 16), utils.AdjustScale(320, width, TopLeftX + 10), utils.AdjustScale(320, height, TopLeftY + 16), wallpaint);
	}
	/**
	 * Draws a circle of radius 5 centred at (x+5, y+9), with a 6-unit-wide rectangle above it from
	 * y to y+3 and another below it from y+14 to y+18. Unlike the other methods, x, y and the
	 * radius all pass through AdjustScale with the bounds height.
	 */
	static void DrawWatchBattery(Canvas c, int TopLeftX, int TopLeftY, String strColour, Rect bounds, boolean isAmbient, boolean isLowAmbient)
	{
        int width = bounds.width() ;
        int height = bounds.height();
        Paint wallpaint = new Paint();

        if (isAmbient)
        {
            if (isLowAmbient)
            {
                wallpaint.setColor(Color.WHITE);
            }
            else
            {
                wallpaint.setColor(Colours.GetColour(strColour));
            }
            wallpaint.setAntiAlias(false);
        }
        else
        {
            wallpaint.setColor(Colours.GetColour(strColour));
            wallpaint.setAntiAlias(true);
        }
		wallpaint.setStrokeWidth(2);
		wallpaint.setStyle(Paint.Style.STROKE);

		c.drawCircle(utils.AdjustScale(320, height, TopLeftX + 5), utils.AdjustScale(320, height, TopLeftY + 9), utils.AdjustScale(320, height, 5), wallpaint);
        // The circle has already been drawn as an outline, so this switch fills only the two
        // rectangles in interactive mode; in ambient mode they stay outlines.
        if (!isAmbient) {
            wallpaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        wallpaint.setStrokeWidth(1);
		c.drawRect(new Rect(	utils.AdjustScale(320, height, TopLeftX + 2),
								utils.AdjustScale(320, height, TopLeftY),
								utils.AdjustScale(320, height, TopLeftX + 8),
								utils.AdjustScale(320, height, TopLeftY + 3)), wallpaint);
        c.drawRect(new Rect(	utils.AdjustScale(320, height, TopLeftX + 2),
								utils.AdjustScale(320, height,TopLeftY + 14),
								utils.AdjustScale(320, height,TopLeftX + 8),
								utils.AdjustScale(320, height,TopLeftY + 18)), wallpaint);
 	}

}
