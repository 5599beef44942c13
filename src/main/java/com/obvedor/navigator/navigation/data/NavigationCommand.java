package com.obvedor.navigator.navigation.data;

/**
 * Navigation Command data in the form of 
 * (id: int, index: int, roadname: String, length: double)
 *
 */
public final class NavigationCommand 
{  	

	public int id;
    public int index;
    public String roadName;
    public double length;
    public int commandType;
    
    /**
     * These are mutable statics; a reassignment would change the type given to every later
     * command.
     */
    public static int TYPE_NONE  = 0;
    public static int TYPE_TURN = 1;
    
    public NavigationCommand()
    {
    }
    
    
	/**
     * Constructor initializes all member variables.
     */
    public NavigationCommand(int id, int index, String roadName, double length) 
    {
        this.id = id;
        this.index = index;
        this.roadName = roadName;
        this.length = length;
        // Commands built with a road name and length are always of type TYPE_NONE; only the
        // three-argument constructor sets another type.
        this.commandType = TYPE_NONE;
    }
    
    
    public NavigationCommand(int id, int index, int commandType) 
    {
        this.id = id;
        this.index = index;
        this.roadName = "";
        this.length = 0.0;
        this.commandType = commandType;
    }


    /**
     * Gets the value of id.
     *
     * @return  The value of id.
     */
    public final int getId()
    {
    	return this.id ;
    }
        
    
    /**
     * Sets the value of index.
     */
    public final void setIndex(int index) 
    {
        this.index = index;
    }


    /**
     * Gets the value of index.
     *
     * @return  The value of index.
     */
    public final int getIndex()
    {
        return this.index;
    }

    
    /**
     * Gets the value of roadName.
     *
     * @return  The value of roadName.
     */
    public final String getRoadName()
    {
    	return this.roadName ;
    }
    
    
    /**
     * Gets the value of length.
     *
     * @return  The value of length.
     */
    public final double getLength()
    {
    	return this.length ;
    }


    /**
     * Gets the value of commandType.
     *
     * @return  The value of commandType.
     */
    public final int getCommandType()
    {
    	return this.commandType ;
    }
    
    
    /*
     * To String method for this class.
     */
    @Override
    public final String toString() 
    {
        return "Navigation Command-> ID: " + this.id + " Index: " + 
        								this.index + " Roadname: " + this.roadName
        								+ " Lenght: " + this.length + " CommandType: " + this.commandType;
    }

}
