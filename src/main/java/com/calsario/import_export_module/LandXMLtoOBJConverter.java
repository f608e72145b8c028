package com.calsario.import_export_module;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Holds OBJ text built from LandXML point and face lines, one line in at a time.
 */
public class LandXMLtoOBJConverter {

    static String objData;
    /**
     * Static; each conversion starts it afresh, so it holds only the surface read last.
     */
    static StringBuilder pointCloud=new StringBuilder();

    public static StringBuilder convertLandXMLtoOBJ(Context context, @NotNull InputStream inputStream)
    {
        pointCloud = new StringBuilder();

        // Open and parse the input LandXML file; the reader is closed on every path
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

            String line;
            // Lines are matched one at a time, so a point or face element split across lines is
            // not converted.
            while ((line = reader.readLine()) != null) {
                // Convert each LandXML line to OBJ lines in the point cloud
                LandXMLtoOBJConverter.convertToOBJFormat(line);
                if(objData!=null)
                {
                    pointCloud.append(objData).append("\n");
                    Log.d("ContentValues", "convertLandXMLtoOBJ: "+objData);
                }
            }
            // Write the point cloud to the app's private "config.obj" file; the writer is closed
            // even when the write fails
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.obj", Context.MODE_PRIVATE))) {
                outputStreamWriter.write(pointCloud.toString());
                Log.e("Success", "File write success: ");
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a read error, holding whatever was appended before it.
        return pointCloud;
    }

    private static StringBuilder convertToOBJFormat(String landXMLLine) {
        // Define regular expressions for matching LandXML points and faces
        Pattern pointPattern = Pattern.compile("<P id=\"\\d+\">(\\S+) (\\S+) (\\S+)</P>");
        Pattern facePattern = Pattern.compile("<F>(\\S+) (\\S+) (\\S+)</F>");

        // Match the LandXML line with the defined patterns
        Matcher pointMatcher = pointPattern.matcher(landXMLLine);
        Matcher faceMatcher = facePattern.matcher(landXMLLine);

        // Only the first point match on a line is used.
        if (pointMatcher.find()) {
            // Extract the point coordinates from the LandXML line
            String x = pointMatcher.group(1);
            String y = pointMatcher.group(2);
            String z = pointMatcher.group(3);

            // Convert the point coordinates to OBJ format
            String objVertexLine = "v " + x + " " + y + " " + z;

            // Append the OBJ vertex line to the Point Cloud
            pointCloud.append(objVertexLine).append("\n");
        }

        // Checked after the point, so a line holding both yields the vertex line first.
        if (faceMatcher.find()) {
            String vertex1 = faceMatcher.group(1);
            String vertex2 = faceMatcher.group(2);
            String vertex3 = faceMatcher.group(3);

            // Convert the face vertex indices to OBJ format
            String objFaceLine = "f " + vertex1 + " " + vertex2 + " " + vertex3;

            // Append the OBJ face line to the Point Cloud
            pointCloud.append(objFaceLine).append("\n");
        }

        // Return the Point Cloud
        return pointCloud;
    }
}
