/*
 * Reads a resource as a top-level JSON array and turns each element into an instance of the
 * requested class, returning them as a typed array.
 */
package com.quavetec.llpswlib.animation.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.quavetec.llpswlib.animation.data.ResourcesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;

import net.minecraft.resources.ResourceLocation;

public class JsonHelper
{
    private static Gson gson = new Gson();

    public static <T> T[] GetArray(ResourceLocation resourceLocation, Class<T> objectClass)
    {
    	 JsonArray jsonArray;
    	 
    	try (BufferedReader bufferedReader = FileUtil.ConvertStringToBufferedReader(FileUtil.ReadFileContents(resourceLocation, ResourcesHelper.GetResourceManager())))
    	{
            jsonArray = gson.fromJson(bufferedReader, JsonArray.class);  
            // Array.newInstance is needed because a generic T[] cannot be created directly; an
            // empty JSON array yields a zero-length array.
            @SuppressWarnings("unchecked")
			T[] objArray = (T[]) Array.newInstance(objectClass, jsonArray.size());
            for (int i = 0; i < jsonArray.size(); i++)
            {
            	objArray[i] = gson.fromJson(jsonArray.get(i), objectClass);
            }
            return objArray;
        }
        catch (IOException e)
        {
           // Only IOException, here from closing the reader, leads to null; a failed read throws
           // from FileUtil and is not caught.
           e.printStackTrace();
           return null;
        }
    }
}
