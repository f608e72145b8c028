/*
 * Holds one flat record of optional values, grouped by name suffix, in a data class whose fields
 * all default to null, so a record can be built from any subset of named arguments.
 */
package com.calsario.import_export_module

/**
 * Every property is private, so outside code cannot read or set them directly, yet the generated
 * equals, hashCode and toString still use all of them; only the six non-identifier 50KI fields are
 * Double, the rest String.
 */
data class CalEntityData(
    private var identifier_50KI:String? = null,
    private var originNorthing_50KI:Double? = null,
    private var originEasting_50KI:Double? = null,
    private var ty_50KI:Double? = null,
    private var tx_50KI:Double? = null,
    private var angleValue_50KI:Double? = null,
    private var scaleValue_50KI:Double? = null,
    private var identifier_64KI3:String? = null,
    private var lat_64KI3:String? = null,
    private var long_64KI3:String? = null,
    private var falseEasting_64KI3:String? = null,
    private var falseNorthing_64KI3:String? = null,
    private var originNorthingVertical_81KI1:String? = null,
    private var originEastingVertical_81KI1:String? = null,
    private var verticalShift_81KI1:String? = null,
    private var yzSlopeAvg_81KI1:String? = null,
    private var xzSlopeAvg_81KI1:String? = null,
    private var radius_49KI3:String? = null,
    private var flatings_49KI3:String? = null,
    private var value3_49KI3:String? = null,
    private var pointName_66TP:String? = null,
    private var latitude_66TP:String? = null,
    private var longitude_66TP:String? = null,
    private var variableElevation_66TP:String? = null,
    private var identifier_69KI:String? = null,
    private var pointName_69KI:String? = null,
    private var identifier_B1CB:String? = null
)
