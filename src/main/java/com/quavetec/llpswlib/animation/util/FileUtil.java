/*
 * Loads a resource's text through a ResourceManager and wraps a string in a BufferedReader for
 * line-based parsing.
 */
package com.quavetec.llpswlib.animation.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.apache.commons.io.IOUtils;

public class FileUtil
{
    public static String ReadFileContents(ResourceLocation path, ResourceManager resourceManager)
    {
        try
        {
        	// The stream is closed after the whole text is read as UTF-8; any failure, a missing
        	// resource included, surfaces as an unchecked RuntimeException whose cause is a
        	// FileNotFoundException naming only the path.
        	try (InputStream inputStream = resourceManager.m_215593_(path).m_215507_())
			{
        		return IOUtils.toString(inputStream, "UTF-8");
        	}
        }
        catch (Exception ex)
        {
        	throw new RuntimeException(new FileNotFoundException(path.toString()));
        }
    }
    
    public static BufferedReader ConvertStringToBufferedReader(String str)
    {
		StringReader stringReader = new StringReader(str);  
		return new BufferedReader(stringReader);
    }

}
