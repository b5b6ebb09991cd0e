/*
 * Maps the colour names used in the settings to opaque ARGB ints for drawing. Each name has a
 * string constant paired with a Color.rgb value, and GetColour compares its argument against the
 * names one after another and returns the paired value.
 */
package uk.co.melnonia.ledwithweather;

import android.graphics.Color;

public class Colours {
     static int colLightBlue = Color.rgb(56, 223, 255);
     static int colLightGreen = Color.rgb(56, 255, 128);
     static int colBlue = Color.rgb(0, 0, 255);
     static int colGreen = Color.rgb(0, 255, 0);
     static int colRed = Color.rgb(255, 0, 0);
     static int colYellow = Color.rgb(255, 255, 0);
     static int colWhite = Color.rgb(255, 255, 255);

     /**
      * The dark shades keep every channel at or below 50; for example, dark blue is (33, 33, 50).
      */
     static int colDarkBlue =Color.rgb(33, 33, 50);
     static int colDarkRed = Color.rgb(50, 33, 33);
     static int colDarkGreen = Color.rgb(33, 50, 33);
     static int colDarkYellow = Color.rgb(50, 50, 33);
     static int colDarkPurple = Color.rgb(50, 33, 50);

     /**
      * Color.rgb(0, 0, 0) is opaque black, the same int as Color.BLACK, so "off" draws exactly
      * like an unknown name.
      */
     static int colOff = Color.rgb(0, 0, 0);

     static String strLightBlue = "lightblue";
     static String strLightGreen = "lightgreen";
     static String strGreen = "green";
     static String strBlue = "blue";
     static String strRed = "red";
     static String strYellow = "yellow";
     /**
      * GetColour has no branch for "auto", so passing it returns black; ConfigListenerService uses
      * it as a default value for several colour settings.
      */
     static String strAuto = "auto";
     static String strWhite = "white";
     static String strDarkBlue = "darkblue";
     static String strDarkRed = "darkred";
     static String strDarkGreen = "darkgreen";
     static String strDarkYellow = "darkyellow";
     static String strDarkPurple = "darkpurple";
     static String strOff = "off";
     
     /**
      * Matching is exact and case-sensitive through String.equals, so "Red" misses and falls
      * through to black. A null Colour throws NullPointerException at the first equals, the empty
      * catch swallows it, and black is returned.
      */
     public static int GetColour(String Colour)
    {
        int Ret = Color.BLACK;
        try
        {
            if (Colour.equals(strLightBlue))
            {
                Ret = colLightBlue;
            }
            else if (Colour.equals(strLightGreen))
            {
                Ret = colLightGreen;
            }
            else if (Colour.equals(strRed))
            {
                Ret = colRed;
            }
            else if (Colour.equals(strGreen))
            {
                Ret = colGreen;
            }
            else if (Colour.equals(strYellow))
            {
                Ret = colYellow;
            }
            else if (Colour.equals(strBlue))
            {
                Ret = colBlue;
            }
            else if (Colour.equals(strWhite))
            {
                Ret = colWhite;
            }
            else if (Colour.equals(strDarkBlue))
            {
                Ret = colDarkBlue;
            }
            else if (Colour.equals(strDarkGreen))
            {
                Ret = colDarkGreen;
            }
            else if (Colour.equals(strDarkPurple))
            {
                Ret = colDarkPurple;
            }
            else if (Colour.equals(strDarkRed))
            {
                Ret = colDarkRed;
            }
            else if (Colour.equals(strDarkYellow))
            {
                Ret = colDarkYellow;
            }
            else if (Colour.equals(strOff))
            {
                Ret = colOff;
            }
            else
            {
                Ret = Color.BLACK;
            }
        } catch (Exception e) {
            
        }
        return Ret;
    }
}
