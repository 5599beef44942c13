package com.obvedor.navigator.navigation.data;

import android.graphics.Bitmap;

import com.obvedor.map.bitmaps.DecimalFormatter;

import java.util.Date;

/**
 * NavigationState is a singleton object.
 */
public final class NavigationState {

    /**
     * Created lazily on first call to getInstance; the check is unsynchronized, so callers are
     * expected to use it from a single thread.
     */
    static private NavigationState instance = null;
   // Current speed.
   private double speed;
   // Current distance to remaining route.
   private double remainingDistance;
   
   // Distance to next command
   private double distance;
   
   // Time to arrive at destination.
   private double minutesToArrival;

   // Bitmap for next command.
   private Bitmap bitmap;
   
   // Name of next street.
   private String streetName;
   
   // Next command description.
   private String direction;
   
   /**
    * Every field starts at zero, null or an empty string, the same values reset() restores.
    */
   private NavigationState() {
        remainingDistance = 0;
        distance = 0;
        bitmap = null;
        streetName = "";
        speed = 0;
        direction = "";
        minutesToArrival = 0;
   }

   static public NavigationState getInstance() {
      if (instance == null)
         instance = new NavigationState();
      return instance;
   }

   public final void setSpeed(double speed) {
      this.speed = speed;
   }

   public final void setImage(Bitmap image) {
      bitmap = image;
   }

   public final void setStreetName(String streetName) {
      this.streetName = streetName;
   }

   /**
    * Clears the state in place; the singleton instance itself is kept, unlike TrafficRouteData.reset().
    */
   public final void reset() {
      remainingDistance = 0;
      distance = 0;
      bitmap = null;
      streetName = "";
      speed = 0;
      direction = "";
      minutesToArrival = 0;
   }

   /**
    * Truncates toward zero to a multiple of 10, e.g. 1237.5 becomes 1230; for negative input the
    * Java remainder is negative, so -15 becomes -10.
    */
   public final void setDistance(double newvalue) {
      // round down to a multiple of 10
      double milimeters = newvalue % 10;
      distance = newvalue - milimeters;
   }
   
   public final void setDirection(String direction) {
      this.direction = direction;
   }

   public final Bitmap getImage() {
      return bitmap;
   }

   /**
    * Same rounding as setDistance; a negative value is stored but getRemainingDistance reports it
    * as 0.
    */
   public final void setRemainingDistance(double newvalue) {
      // round down to a multiple of 10
      double milimeters = newvalue % 10;
      remainingDistance = newvalue - milimeters;
   }

   public final double getDistance() {
      return distance;
   }

   public final void setMinutesToArrival(double minutesToArrival) {
      this.minutesToArrival = minutesToArrival;
   }

   /**
    * At 1000 or more the distance is shown in km with one decimal, e.g. 1530 gives "1.5 km"; below
    * that whole metres, e.g. 430 gives "430 m".
    */
   public final String formatDistance() {
      String result;
      if (distance >= 1000) {
         result = DecimalFormatter.format(distance / 1000, 1) + " km";
      }
      else {
         result =Math.round(distance)+ " m";
      }
      return result;
   }

   
   /**
    * Same thresholds as formatDistance, but the number and the unit are returned separately so
    * they can be drawn apart.
    */
   public final String[] formatDistanceParts() {
      String[] result = new String[2];
      
      if (distance >= 1000) {
         result[0]=DecimalFormatter.format(distance / 1000, 1); //format distance
         result[1]=" km";
      }
      else {
         result[0]=""+Math.round(distance); //metters
         result[1]=" m";
      }
      return result;
   }
   public final double getRemainingDistance() {
      if (remainingDistance<0)
          return 0;// never report a negative distance
      return remainingDistance;
   }

   /**
    * Adds the rounded minutes to the current time and takes the HH:mm part of Date.toString(),
    * whose fourth space-separated field is the time, e.g. "14:05:33" gives "14:05".
    */
   public final String getArrivalTime() {
      long minutes = Math.round(minutesToArrival);
      long milliseconds = new Date().getTime();
      milliseconds += (minutes * 60L * 1000L);
      Date endTime = new Date(milliseconds);
      String resultString = endTime.toString();
      String[] resultParts = resultString.split(" ");
      resultString = resultParts[3].substring(0, 5);
      
      return resultString;
   }

   public final String getStreetName() {
      return streetName;
   }

   public final String getDirection() {
      return direction;
   }
   
   
   /**
    * Remaining distance in km picks the precision: 1500000 m gives "1500", 25300 m gives "25.3",
    * 3456 m gives "3.46", and below 1 km whole metres are shown.
    */
   public final String[] formatRemainingDistanceParts(){
      String[] result = new String[2];
      double kmTrip=getRemainingDistance()/1000; //converting meters to kilometers
      
      if (kmTrip>=1000){ //round to whole numbers
         result[0]=""+Math.round(kmTrip);
         result[1]="  km";//units to display
      }else if (kmTrip<1000 && kmTrip>=10){//round to 1 decimal
         result[0]=""+DecimalFormatter.format(kmTrip, 1);//format distance
         result[1]="  km";
      }else if (kmTrip<10 && kmTrip>=1){// round to 2 decimals
         result[0]=""+DecimalFormatter.format(kmTrip, 2);//format distance
         result[1]="  km";
      }else{// then use metters
         result[0]=""+Math.round(getRemainingDistance());//round to whole metters
         result[1]="  m";
      }
      return result;
}
}
