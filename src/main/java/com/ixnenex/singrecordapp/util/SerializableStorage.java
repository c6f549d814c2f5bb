/*
 * Writes one Java-serialized object to a private file in internal app storage and reads it back,
 * reporting failure as false or null instead of throwing.
 */
package com.ixnenex.singrecordapp.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableStorage {

    public static boolean saveObject(String file_name,Context context, Object data){
        boolean resultStatus=false;
        try {
            // MODE_PRIVATE replaces any existing file of that name, so each save keeps only the
            // latest object.
            FileOutputStream fos = context.openFileOutput(file_name, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(data);
            fos.flush();
            os.close();
            resultStatus=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStatus;
    }

    /**
     * Returns null when the file is missing or unreadable or its class cannot be deserialized, and
     * also when the stored object was null; callers cannot tell these cases apart.
     */
    public static Object loadObject(String file_name, Context context){
        Object resultObject=null;
        try {
            FileInputStream fis=context.openFileInput(file_name);
            ObjectInputStream is = new ObjectInputStream(fis);
            resultObject= is.readObject();
            is.close();
        } catch (Exception ignored) {}
        return resultObject;
    }

}
