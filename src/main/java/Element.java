/**
 * Abstract base for objects with a public position and size; setPosition accepts any coordinates,
 * while the width and height setters, also used by the constructor, reject negative values with
 * IllegalArgumentException.
 */
public abstract class Element {
    
    public int posX; 
    public int posY;
    
    public int width;
    public int height;

    public boolean visible = true;

    
    public Element(int w, int h) {
        setWidth(w);
        setHeight(h);
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public void setWidth(int w) {
        if (w < 0) 
            throw new IllegalArgumentException();

        width = w;
    }
    
    public void setHeight(int h) {
        if (h < 0)
            throw new IllegalArgumentException();

        height = h;
    }
}
