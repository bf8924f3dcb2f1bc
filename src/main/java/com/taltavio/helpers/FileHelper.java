package com.taltavio.helpers;

import android.content.Context;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import us.beacondigital.utils.IOUtils;
import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

/**
 * Best-effort file I/O. Failures are swallowed, so a save may silently not happen and a read
 * returns null.
 */
public class FileHelper
{
	// ------------------------------------------------------------------------
	//	public methods
	// ------------------------------------------------------------------------

	/** Saves data to a file */
	public static void save(File directory, String filename, String data)
	{
		// Writes nothing when the directory is null or missing, the filename is empty, or data is
		// null or empty. The directory is never created here.
		if (validate(directory, filename, data))
		{
			File file = new File(directory, filename);
			FileOutputStream outStream = null;
			try
			{
				// Opening truncates an existing file, so a save replaces its previous contents.
				outStream = new FileOutputStream(file);
				// Uses the platform default charset, which is UTF-8 on Android.
				byte[] buffer = data.getBytes();
				outStream.write(buffer);
			}
			catch (FileNotFoundException ex)
			{
				// nothing we can do about this
			}
			catch (IOException ex)
			{
				// nothing we can do about this
			}
			finally
			{
				IOUtils.safeClose(outStream);
			}
		}
	}

	/** Save an Externalizable object to disk */
	public static void save(File directory, String filename, Externalizable obj)
	{
		if (validate(directory, filename, obj))
		{
			File file = new File(directory, filename);
			FileOutputStream outFileStream = null;
			ObjectOutputStream outObjStream = null;
			try
			{
				outFileStream = new FileOutputStream(file);
				outObjStream = new ObjectOutputStream(outFileStream);
				// Writing an Externalizable calls its writeExternal. Reading it back needs a
				// public no-arg constructor on its class.
				outObjStream.writeObject(obj);
				outObjStream.flush();
			}
			catch (FileNotFoundException ex)
			{
				// nothing we can do about this
			}
			catch (IOException e)
			{
				// nothing we can do about this
			}
			finally
			{
				IOUtils.safeClose(outFileStream);
				IOUtils.safeClose(outObjStream);
			}
		}
	}

	// ------------------------------------------------------------------------
	//	private methods
	// ------------------------------------------------------------------------

	private static boolean validate(File directory, String filename, String data)
	{
		return directory != null && directory.exists() && !StringUtils.isNullOrEmpty(filename) && !StringUtils.isNullOrEmpty(data);
	}

	private static boolean validate(File directory, String filename, Externalizable obj)
	{
		return directory != null && directory.exists() && !StringUtils.isNullOrEmpty(filename) && obj != null;
	}

	// ------------------------------------------------------------------------

	/** read data stored from file, returns null if file does not exist */
	public static String read(File file)
	{
		String data = null;
		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(file);
			data = StringUtils.readStream(inputStream);
		}
		catch (FileNotFoundException ex)
		{
			// nothing we can do about this
		}
		finally
		{
			IOUtils.safeClose(inputStream);
		}
		return data;
	}

	/** Read a previously stored Externalizable object from disk */
	public static <T extends Externalizable> T readExternalizable(File file, Class<T> cls)
	{
		T obj = null;
		FileInputStream inputStream = null;
		ObjectInputStream objectStream = null;
		try
		{
			inputStream = new FileInputStream(file);
			objectStream = new ObjectInputStream(inputStream);
			// The cast is unchecked and cls only fixes T. A stored object of another class fails
			// with ClassCastException where the caller uses the result.
			obj = (T)objectStream.readObject();
		}
		catch (FileNotFoundException ex)
		{
			// nothing we can do about this
		}
		catch (StreamCorruptedException ex)
		{
			// nothing we can do about this
		}
		catch (IOException e)
		{
			// nothing we can do about this
		}
		catch (ClassNotFoundException e)
		{
			// nothing we can do about this
		}
		finally
		{
			IOUtils.safeClose(inputStream);
			IOUtils.safeClose(objectStream);
		}
		return obj;
	}

	/** Saves data to the applications cache directory */
	public static void cache(String filename, String data)
	{
		Context context = ServiceLocator.getAppContext();
		// Android may clear the cache directory when storage is low, so cached files can vanish
		// between a save and a read.
		File cacheDir = context.getCacheDir();
		save(cacheDir, filename, data);
	}

	/** Read data from the application cache directory */
	public static String fromCache(String filename)
	{
		Context context = ServiceLocator.getAppContext();
		File cacheDir = context.getCacheDir();
		File file = new File(cacheDir, filename);
		String data = FileHelper.read(file);
		return data;
	}

	/** Read previously saved Externalizable object from the applications cache directory */
	public static <T extends Externalizable> T readExternalizableFromCache(String filename, Class<T> cls)
	{
		Context context = ServiceLocator.getAppContext();
		File cacheDir = context.getCacheDir();
		File file = new File(cacheDir, filename);
		T obj = FileHelper.readExternalizable(file, cls);
		return obj;
	}

	/** Caches an externalizable object to the applications cache directory */
	public static void cache(String filename, Externalizable obj)
	{
		Context context = ServiceLocator.getAppContext();
		File cacheDir = context.getCacheDir();
		save(cacheDir, filename, obj);
	}

	public static void deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			// Children are deleted first because File.delete() only removes empty directories.
			for (File child : fileOrDirectory.listFiles())
			{
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}
}
