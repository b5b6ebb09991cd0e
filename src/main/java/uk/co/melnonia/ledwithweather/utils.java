package uk.co.melnonia.ledwithweather;

//Helpers for drawing at any screen size

public class utils {

    //Scale a value given against the reference size (320 for the icons) to the actual size
    static int AdjustScale(int Reference, int Size, int Value) {
        return (Value * Size) / Reference;
    }
}
