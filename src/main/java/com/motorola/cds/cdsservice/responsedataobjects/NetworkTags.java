package com.motorola.cds.cdsservice.responsedataobjects;

/** The network tags a content resource may carry; the names are CDSUtils' NETWORK_TAG_LIST. */
public enum NetworkTags {
    WIFI, CELL, USEADMINAPN
}
