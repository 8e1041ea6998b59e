/*
 * Opens read and write streams on app files and manages cache files that share a name prefix.
 * Files are opened either in the private files directory, with an assets fallback, or in the cache
 * directory. Counting and trimming list the cache directory through the prefix filters, and
 * trimming sorts the matches oldest first with FileAgeComparator. Failures are printed or ignored
 * and come back as null, -1 or false instead of being thrown.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileCacheUtil
{
	/**
	 * 从应用私有文件目录打开文件，找不到时改从 assets 中打开
	 * 
	 * **/
	public static InputStream openCacheInput( final Context context, String fileName )
	{
		// fileName must not be null, because stripLeadingSlash calls startsWith on it.
		// openFileInput takes a bare name, so a leading slash is dropped first.
		fileName = FileCacheUtil.stripLeadingSlash(fileName);
		
		InputStream input = null;
		
		if ( context != null )
		{
			try
			{
				// A name that is missing from the private files directory is tried again under the
				// same name in the assets.
				input = context.openFileInput(fileName);
			}
			catch( FileNotFoundException e )
			{
				try
				{
					input = context.getAssets().open( fileName );
				}
				catch( FileNotFoundException e1 )
				{

				}
				catch( IOException e1 )
				{
					e1.printStackTrace();
				}
			} catch ( IllegalArgumentException e ) {
				try
				{
					input = context.getAssets().open( fileName );
				}
				catch( FileNotFoundException e1 )
				{

				}
				catch( IOException e1 )
				{
					e1.printStackTrace();
				}				
			}
			catch ( Exception e) {
				e.printStackTrace();				
			}

		}

		return input;
	}

	public static OutputStream openCacheOutput( Context context, String fileName )
	{
		OutputStream output = null;

		fileName = FileCacheUtil.stripLeadingSlash(fileName);
		if ( context != null )
		{
			try
			{
				// MODE_PRIVATE replaces any existing file of that name, and the caller must close
				// the stream.
				output = context.openFileOutput( fileName, Context.MODE_PRIVATE );
			}
			catch( FileNotFoundException e )
			{
				e.printStackTrace();
			}
		}

		return output;
	}

	private static String stripLeadingSlash( String getFileName )
	{
		// Only one slash is removed, so //a.txt becomes /a.txt.
		if ( getFileName.startsWith("/") )
		{
			return getFileName.substring(1);
		}

		return getFileName;
	}

	/**
	 * 从应用的缓存目录打开文件
	 * 
	 * **/
	
	public static InputStream openCacheFileInput(  final Context context,  String fileName )
	{
		InputStream input = null;
		
		if ( fileName != null )
		{
			if ( context != null )
			{
				File cache = context.getCacheDir();
				File file = new File( cache, fileName );

				if ( !file.exists() )
				{
					return null;
				}

				try
				{
					input = new FileInputStream( file );
				}
				catch( FileNotFoundException e )
				{
					e.printStackTrace();
				}
				
			}
		}
		
		return input;
	}
	
	public static OutputStream openCacheFileOutput( Context context, String fileName )
	{
		OutputStream output = null;
		
		if ( fileName != null )
		{
			if ( context != null )
			{
				File cache = context.getCacheDir();
				File file = new File( cache, fileName );
				try
				{
					// The stream creates or truncates the file directly in the cache directory. A
					// name with subfolders needs those folders to exist already.
					output = new FileOutputStream( file );
				}
				catch( FileNotFoundException e )
				{
					e.printStackTrace();
				}
			}
		}
		
		return output;
	}
	
	/**
	 * 
	 * 功能说明：计算给定前缀的缓存文件的数目
	 * 
	 * @param context 上下文
	 * @param prefix 文件名前缀
	 * @return 前缀相同的文件的数目，-1表示出错
	 */
	
	public static int countCacheFiles( Context context, String prefix )
	{
		int result = -1;
		
		if ( prefix != null && context != null )
		{
			File cache = context.getCacheDir();
			File[] cacheFiles = cache.listFiles( new CacheCountFilter( cache, prefix ) );
			// -1 means only that context or prefix was null. A null listing counts as zero files.
			result = ( cacheFiles == null ) ? 0 : cacheFiles.length;
		}
		
		return result;
	}
	
	/**
	 * 功能说明：按照文件时间由早到晚排序，删除最早的maxCount个缓存文件
	 * 
	 * @param context
	 * @param prefix
	 * @param maxCount
	 * @return 是否找到了匹配的缓存文件
	 */
	
	public static boolean trimCacheFiles( Context context, String prefix, int maxCount )
	{
		boolean used = false;
		
		if ( context != null )
		{
			File cache = context.getCacheDir();
			// prefix must not be null, because the filter calls startsWith with it.
			File[] cacheFiles = cache.listFiles( new CacheTrimFilter( cache, prefix ) );

			if ( cacheFiles != null && cacheFiles.length > 0 )
			{
				List<File> files = new ArrayList<File>( cacheFiles.length );

				for ( int i = 0; i < cacheFiles.length; i++ )
				{
					files.add( cacheFiles[ i ] );
				}

				Collections.sort( files, new FileAgeComparator() );
				// Deletes the oldest min(count, maxCount) files. With five matches and maxCount 3,
				// the three oldest go and the two newest stay. A maxCount of zero or less deletes
				// nothing but still returns true.
				final int size = Math.min( files.size(), maxCount );

				for ( int i = 0; i < size; i++ )
				{
					final File file = files.get( i );
					file.delete();
				}

				used = true;
			}
		}
		
		return used;
	}
	
	public static byte[] readFileBytes( Context context, String fileName )
	{
		byte[] bytes = null;
		InputStream input = openCacheInput(context, fileName);
		if ( input != null )
		{
			try
			{
				// The stream is read to its end, so local files and asset streams are read
				// whole. An empty file gives null, not an empty array.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[ 4096 ];
				int count;
				while ( ( count = input.read( chunk ) ) != -1 )
				{
					buffer.write( chunk, 0, count );
				}
				
				if ( buffer.size() != 0 )
				{
					// bytes is set only after the loop ends, so an IOException while reading
					// returns null and never partial data.
					bytes = buffer.toByteArray();
				}
			}
			catch ( IOException e ) {

			}
			finally
			{
				if ( input != null )
				{
					try
					{
						input.close();
					}
					catch( IOException e )
					{
					}
				}
			}
		}
		return bytes;
	}

}
