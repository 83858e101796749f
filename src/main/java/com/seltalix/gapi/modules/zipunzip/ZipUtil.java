/*
 * Extracts every entry of a zip archive into a directory and creates single-entry zip archives
 * from a byte array or from a file. Extraction checks each target's canonical path against the
 * destination before creating anything there. It also renames file names that start with "." to
 * start with "DOT", and overwrites existing files. Failures are wrapped in GapiException. The
 * methods are static and do not use the instance state, which is set only by the Context
 * constructor.
 */
package com.seltalix.gapi.modules.zipunzip;

import android.content.Context;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

//Class implements behavior to extract zip file's contents and to create zip files
public class ZipUtil 
{
	//Attributes
	static String pkgName = "";
	Context context;
	
	public ZipUtil() 
	{
		
	}
	
    public ZipUtil(Context context) 
    {
    	this.context = context;
    	// `pkgName` is static, so each construction with a Context overwrites the value for all
    	// instances.
    	pkgName = this.context.getPackageName();
    }
    
    //Ensure that the target of a zip entry stays inside the destination directory
    private static void checkInsideDestination(File destinationDir, File target, String entryName) throws GapiException
    {
    	try
    	{
    		// Canonical paths resolve ".." and symbolic links; for base /data/out and entry
    		// "../x", the target becomes /data/x and is rejected.
    		String basePath = destinationDir.getCanonicalPath();
    		String targetPath = target.getCanonicalPath();
    		// The trailing separator stops a sibling such as /data/outside from matching base
    		// /data/out.
    		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    		// The destination itself is accepted, for example for a directory entry that resolves
    		// to it.
    		if (targetPath.equals(basePath) || targetPath.startsWith(prefix))
    		{
    			return;
    		}
    	}
    	catch (IOException e)
    	{
    		GVString tmp = new GVString("Cannot resolve path for zip entry ", entryName, ".");
    		throw new GapiException(e, tmp.toString());
    	}
    	GVString tmp = new GVString("Zip entry ", entryName, " is outside the destination directory.");
    	throw new GapiException(new IOException(tmp.toString()), tmp.toString());
    }
    
    public static void extractZipContentsOfSourceFile(String zipFilePath,String destinationPath)throws GapiException
	{
    	// Later paths are built by string concatenation, so without the separator "out" plus "a/b"
    	// would become "outa/b".
    	if (!destinationPath.endsWith(File.separator)) 
		{
    		destinationPath = new StringBuilder(destinationPath).append(File.separator).toString();
		}
		File destinationDir = new File(destinationPath);
			
		if (!destinationDir.exists())
		{
		   destinationDir.mkdirs();
		}
		ZipFile zipFile = null;
	    FileOutputStream fileoutputstream = null;
	    InputStream inputStream = null;
	    try
	    {
	    	try 
			{
				zipFile = new ZipFile(zipFilePath); 
			} 
			catch(IOException e)
			{
				throw new GapiException(e,"The zip file is not a valid zip.");
			}
	        
			for (Enumeration<?> en = zipFile.entries(); en.hasMoreElements();)
			{
				 ZipEntry zipentry = (ZipEntry) en.nextElement();
				 if(zipentry != null)
				 {
					String entryName = zipentry.getName();
					// Directory entries only create folders and then move to the next entry.
					if(zipentry.isDirectory())
					{
	     				GVString tmp = new GVString(destinationPath, entryName);
	     				File newDir = new File(tmp.toString());
	     				checkInsideDestination(destinationDir, newDir, entryName);
	     				if (!newDir.exists()) 
	     				{
	     					newDir.mkdirs();
	     				}
						continue;
					}
					
					String folder = "";
					// For "a/b/c.txt", the folder is "a/b" and it is created before the file.
					if(entryName.indexOf('/') > -1)
					{
						folder = entryName.substring(0,entryName.lastIndexOf("/"));
		     			GVString newPath = new GVString(destinationPath, folder);
		     			File newDir = new File(newPath.toString());
		     			checkInsideDestination(destinationDir, newDir, entryName);
		     			if(!newDir.exists()) 
		     			{
		     				newDir.mkdirs();
		     			}
					}
					
					// If there is no '/', lastIndexOf returns -1 and the whole name is kept.
					String fileName = entryName.substring(entryName.lastIndexOf("/")+1, entryName.length());
					
					// "a/.cfg" becomes "DOTcfg" with entry name "a/DOTcfg"; a top-level ".cfg"
					// gives entry name "/DOTcfg".
					if (fileName.startsWith(".")) 
					{
						fileName = new GVString("DOT", fileName.substring(1, fileName.length())).toString();
						entryName = new GVString(folder, "/", fileName).toString();
					}
					
					File file1 = new File(destinationPath,entryName);
					// The final file path is checked separately, because its name can hold ".."
					// even when its folder passes.
					checkInsideDestination(destinationDir, file1, entryName);
					if (!file1.exists()) 
					{
						try 
						{
							file1.createNewFile();
						} 
						catch (IOException e) 
						{
							GVString tmp = new GVString("Cannot create file against zip entry ", entryName, " at specified path.");
							throw new GapiException(e,tmp.toString());
						}
					}
					else
					{
						// An existing file is deleted and recreated, so extraction overwrites
						// earlier content.
						file1.delete();
						try 
						{
							file1.createNewFile();
						} 
						catch (IOException e) 
						{
							GVString tmp = new GVString("Cannot create file against zip entry ", entryName, " at specified path.");
							throw new GapiException(e,tmp.toString());
						}
						
					}
			        byte[] buf = new byte[1024];
			        
			        try 
			        {
						fileoutputstream = new FileOutputStream(file1);
					} 
			        catch (FileNotFoundException e) 
			        {
			        	GVString tmp = new GVString("Cannot write content against zip entry ",entryName , " at specified path.");
						throw new GapiException(e,tmp.toString());
					}
			        
					try 
			        {
						inputStream = zipFile.getInputStream(zipentry);
						int bytesRead = 0; 
						// read returns -1 only at end of stream, so reads of zero bytes just write
						// nothing.
						while ((bytesRead = inputStream.read(buf, 0, buf.length)) > -1)
				    	{
							fileoutputstream.write(buf, 0, bytesRead);  
				    	}
						fileoutputstream.close();
						// Setting this to null after closing stops the finally block from closing
						// the same stream again.
						fileoutputstream = null;
					} 
			        catch (IOException e) 
			        {
						GVString tmp = new GVString("Cannot write content against zip entry ",entryName , " at specified path.");
						throw new GapiException(e,tmp.toString());
					}
				 }
			}
		}
		finally
		{
	    	// Close errors are swallowed so that they do not replace a GapiException already
	    	// thrown.
	    	if(fileoutputstream != null)
	    	{
	    		try 
	    		{
					fileoutputstream.close();
				}
	    		catch (IOException e) 
	    		{
					//Do nothing
				}
	    		finally
	    		{
	    			fileoutputstream = null;
	    		}
	    	}
	        
	        if(inputStream != null)
	        {
	        	try 
	        	{
					inputStream.close();
				}
	        	catch(IOException e) 
	        	{
					//Do nothing
				}
	        	finally
	        	{
	        		inputStream = null;
	        	}
	        }
	        
	        if(zipFile != null)
	        {
	        	try 
	        	{
					zipFile.close();
				} 
	        	catch (IOException e) 
	        	{
					//Do nothing
				}
	        	finally
	        	{
	        		zipFile = null;
	        	}
	        }
		}
	}
	
	//Method to zip the source data 
    public static void zipSourceData(byte[] sourceData, String fileName, String pathForZipFile) throws GapiException
	{
    	// A null array writes nothing and creates no file.
    	if(sourceData!=null)
    	{
			// "report.v2.txt" gives "report.zip"; `fileName` must contain a '.', and
			// `pathForZipFile` is joined without a separator, so it must end with one.
			GVString tmp = new GVString(pathForZipFile,fileName.substring(0, fileName.indexOf('.')),".zip");
			File newZipFile = new File(tmp.toString());
			FileOutputStream dest = null; 
			try
			{
				dest = new FileOutputStream(newZipFile);
			}
			catch(FileNotFoundException e) 
			{
				throw new GapiException(e,"Save path for zip file is not a valid directory.");
			}
			
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
	
			try
			{
				// The single entry keeps the full name, extension included.
				ZipEntry fileEnTry = new ZipEntry(fileName); 
				out.putNextEntry(fileEnTry);
				out.write(sourceData);
			}
			catch (IOException e)
			{
				throw new GapiException(e,"Cannot write to zip file.");
			}
			finally
			{
				if(out != null)
				{
					try
					{
						out.flush();
						out.close();
					}
					catch (IOException e) 
					{
						// Close errors here are logged rather than thrown.
						Log.e(ZipUtil.class.getName(), e);
					}
				}
				
				if(dest != null)
				{
					try
					{
						dest.close();
					}
					catch(IOException e) 
					{
						Log.e(ZipUtil.class.getName(), e);
					}
				}
			}	
    	}
	}
	
	//Method to zip the source file 
	public static void zipSourceFile(String sourceFilePath,String dirForZipedFile) throws GapiException
	{
			File f = null;
	        FileInputStream in = null;
	    	FileOutputStream dest = null; 
			ZipOutputStream out = null;
			try
			{
				f = new File(sourceFilePath);
				
				try
				{
					in = new FileInputStream(f);
				}
				catch (FileNotFoundException e) 
				{
					throw new GapiException(e,"Source file path is invalid.");
				}
					
		        byte[] data = new byte[1024];
		        // The output directory is created with its parents if it is absent.
		        File dirFile = new File(dirForZipedFile);

		        if (!dirFile.exists()) 
		        {
		        	dirFile.mkdirs();
		        }
		        
		        // A "/" is inserted here, so `dirForZipedFile` needs no trailing separator; the
		        // source name must contain a '.'.
		        GVString tmp = new GVString(dirForZipedFile,"/",f.getName().substring(0, f.getName().indexOf('.')),".zip");
		        File newZipFile = new File(tmp.toString());
		        
		        try
		        {
		        	dest = new FileOutputStream(newZipFile);
		        } 
				catch(FileNotFoundException e) 
				{
					throw new GapiException(e,"Save path for zip file is not a valid directory.");
				}
		        
			    out = new ZipOutputStream(new BufferedOutputStream(dest));
		        int len = 0; 
		        try
		        {
			    	ZipEntry fileEnTry = new ZipEntry(f.getName()); 
			    	out.putNextEntry(fileEnTry);
					// The copy stops at the first read that returns zero or less.
					while ((len = in.read(data)) > 0) 
					{
						out.write(data, 0, len);
					}
		        }
		        catch (IOException e)
				{
					throw new GapiException(e,"Cannot write to zip file.");
				}
			}
			finally
			{
				try
				{
					if(out != null)
					{
						out.flush();
				        out.close();
					}
					
					if(dest != null)
					{
						dest.flush();
						dest.close();
					}
					
					if(in != null)
					{
						in.close();
					}
					
				}
				catch (IOException e)
				{
					// A failure while closing is rethrown, and it replaces any exception already
					// in flight.
					throw new GapiException(e,"Cannot close streams.");
				}
		        
			}
		}
	
}
