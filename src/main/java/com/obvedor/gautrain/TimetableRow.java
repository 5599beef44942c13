/*
 * Holds one timetable entry as display strings: the departure time, the final arrival time and,
 * for transfer routes, the transfer arrive and depart times. It also holds the car counts for the
 * first train and the transfer train. Transfer times stay null on routes without a transfer, and
 * TimetableAdapter uses that null to collapse those columns.
 */
package com.obvedor.gautrain;

public final class TimetableRow {
    
    private String fromTime;
    
    private String toTime;

    private String transferArriveTime; 
    
    private String transferDepartTime;
    
    /**
     * Zero unless set from the entry's toCars value; TimetableAdapter shows the transfer car icon
     * only when this is 8.
     */
    private int transferCars;
    
    private int cars;

    public int getTransferCars() {
        return transferCars;
    }

    public void setTransferCars(int transferCars) {
        this.transferCars = transferCars;
    }
    
    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public int getCars() {
        return cars;
    }

    public void setCars(int cars) {
        this.cars = cars;
    }
    
    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getFromTime() {
        return fromTime;
    }
    
    public void setTransferArriveTime(String transferArriveTime) {
        this.transferArriveTime = transferArriveTime;
    }
    
    public String getToTime() {
        return toTime;
    }

    public void setTransferDepartTime(String transferDepartTime) {
        this.transferDepartTime = transferDepartTime;
    }
    
    public String getTransferArriveTime() {
        return transferArriveTime;
    }

    public String getTransferDepartTime() {
        return transferDepartTime;
    }
    
}
