package com.obvedor.map;

public interface MapOverlay {

}
