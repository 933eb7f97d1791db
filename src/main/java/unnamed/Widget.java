package unnamed;

// this is an abstract class for all UI widgets (buttons, lists, etc.)
public abstract class Widget implements Drawable {
	// coordinates on screen
	protected int x;
	protected int y;

	// dimensions
	protected int width;
	protected int height;

	// currently widget is visible
	protected boolean visible = true;

	// render offset
	// can be used in scrolling layouts
	protected short offsetX;
	protected short offsetY;

	public final void setOffset( final int x, final int y ) {
		// The cast to short keeps only the low 16 bits, so offsets outside -32768..32767 wrap
		// around.
		offsetX = ( short ) x;
		offsetY = ( short ) y;
	}

	/**
	 * Position and size are set without checks; negative sizes are stored as given.
	 */
	public final void setBounds( final int x, final int y, final int width, final int height ) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.width = width;
	}

	public final void setSize( final int width, final int height ) {
		this.width = width;
		this.height = height;
	}

    public final void setX( final int x ) {
    	this.x = x;
    }

    public final void setY( final int y ) {
    	this.y = y;
    }

    public final void translate( final int tx, final int ty ) {
    	x += tx;
    	y += ty;
    }

    public final void setPosition( final int x, final int y ) {
    	this.x = x;
    	this.y = y;
    }

    /**
     * @return позицию Х левого верхнего уголка контрола
     * 
     */
    public final int getX() {
    	return x;
    }

    /**
     * @return позицию У левого верхнего уголка контрола
     */
    public final int getY() {
    	return y;
    }

    public int getWidth() {
    	return width;
    }

    public int getHeight() {
    	return height;
    }
    
    /**
     * Fixed to false and final, so no subclass can take focus through this method.
     */
    public final boolean isFocusable() {
    	return false;
    }
    
    public final void setVisible( final boolean visible ) {
    	this.visible = visible;
    }
}
