/*
 * Collects parsed entities into one holder, with a String-keyed map per entity kind.
 */
package com.calsario.import_export_module

import java.util.ArrayList
import java.util.HashMap

/**
 * Polyline and polygon maps nest one list deeper than the others; the constructor keeps the given
 * map references.
 */
class DXFEntityData(
    val pointMap:HashMap<String, ArrayList<String>>,
    val mTextMap:HashMap<String, ArrayList<String>>,
    val circleMap:HashMap<String, ArrayList<String>>,
    val lineMap:HashMap<String, ArrayList<String>>,
    val arcMap:HashMap<String, ArrayList<String>>,
    val lwPolylineMap:HashMap<String, ArrayList<String>>,
    val polylineMap:HashMap<String, ArrayList<ArrayList<String>>>,
    val polygonMap:HashMap<String, ArrayList<ArrayList<String>>>
)
