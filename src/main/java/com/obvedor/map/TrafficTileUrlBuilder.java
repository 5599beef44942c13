package com.obvedor.map;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.layer.MapMode;

/**
 * Creates the url for the Traffic map tiles
 */

public final class TrafficTileUrlBuilder implements TileUrlBuilder {

    /**
     * The base URL is read once when the builder is created.
     */
    private String baseUrl = MapConfig.getInstance().getTrafficTileServerUrl();

    private String datasetParam = "";

    private String requestParam = "";

    /**
     * Creates an instance that generates a url for traffic tiles
     */
    public TrafficTileUrlBuilder() {
    }

    /**
     * Builds the url to get the specified tile
     *
     * @param zoom     int
     * @param row      int
     * @param column   int
     * @param mode     Mode
     * @param tileSize int
     * @return String
     */
    @Override
    public final String buildUrl(int zoom, int row, int column, MapMode mode,int tileSize) {
        // Produces base?REQUEST=GetTileAG&dataset=...&level=Z&x=column&y=row. For zoom 5, row 3,
        // column 7 the tail is &level=5&x=7&y=3.
        StringBuffer buffer = new StringBuffer(baseUrl).append("?");


        // 128px tiles use a separate dataset name. Any other size uses the default one.
        if ( tileSize == 128){
            datasetParam = "dataset=AG_TRAFFIC_128";
        } else {
            datasetParam = "dataset=AG_TRAFFIC";
        }
        requestParam = "REQUEST=GetTileAG";

        String service = new StringBuilder(String.valueOf(requestParam)).append("&").append(datasetParam).toString();

        buffer.append(service);

        buffer.append(new StringBuffer().append("&level=").append(zoom)
                .append("&x=").append(column).append("&y=").append(row)
                .toString());

        return buffer.toString();
    }

}
