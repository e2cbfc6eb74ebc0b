/*
 * Copies or moves the clipboard's files on a worker thread. run() first waits while confirmPaste
 * is set, then builds the transfer list through FilesToCopyClass and sums the files and bytes to
 * handle. It then repeats copy passes and optional verify passes until every file counts as done,
 * retry is off or stop is signalled. CopyTheFile and VerifyTheFile stream through two shared
 * 8192-byte buffers, with waitForData sizing each read and timing out on a stalled source. Other
 * threads steer the work only through the volatile pause, stop and confirm flags, which are polled
 * between chunks.
 */
package belveZa;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import galveRio.Ra;

import belveZa.TransferOptions.CommandOptions;

import t.X;

public class Transfer implements Runnable {

	
	/**
	 * Milliseconds slept after every IOException in a copy or verify attempt, before the next file
	 * is tried.
	 */
	static final long DISKERRORSLEEPTIME=1000;		// how long to sleep after a disk Error


	// Controlparemeters

	FilesToCopyClass				Copy;						// the filetreclass

	/**
	 * Becomes "working" once there is at least one file and "ended" when run() finishes; a cancel
	 * before the list is built returns early and leaves it at "starting".
	 */
	String 							status="starting";
	/**
	 * Checked between chunks; while it is true, pause() sleeps in 50 ms steps and adds the time
	 * spent to transferPauseTime.
	 */
	volatile boolean				pauseFlag;					// signal to pause
	volatile boolean				stopFlag;					// signal to terminate

	
	/**
	 * When false, waitForData never times out and only stopFlag can end its wait.
	 */
	boolean							abortWaitingFlag=true;
	

	// statistics
	
	long							currentFileBytesCopied;
	long							allFileBytesCopied;
	long							allFilesCopied;
	long							currentFileBytesVerified;
	long							allFileBytesVerified;
	long							allFilesVerified;
	/**
	 * Doubled when verify or MD5 is on, so that copies done plus verifies done must add up to it;
	 * run() keeps looping until they do.
	 */
	long							allFilesToTransfer;
	long							allBytesToTransfer;
	long							transferStartTime;
	long							transferEndTime;
	long							transferPauseTime=0;

	// the actual file being transfered
	
	FileToCopy						FTC;						// The file to be copied
	/**
	 * Raised on every IOException and also on every waitForData timeout.
	 */
	int								diskErrors;					// number of diskerrors
	int								verifyErrors;
	boolean							dataChanged=true;
	private FileInputStream			fi,fic;									// file objects
	private FileOutputStream		fo;

	/**
	 * data holds source chunks and dataC holds readback chunks; waitForData caps each read at this
	 * size, and checkMd5 reuses data as its read buffer.
	 */
	private byte data []			=new byte[8192];
	private byte dataC[]			=new byte[8192];


	int 							errors;
	boolean							waitForDataTimeOutError;
	/**
	 * Seconds, multiplied by 1000 in waitForData, so a source that offers no bytes for 46000 ms
	 * fails the attempt.
	 */
	private int						maximumFileReadWaitTime=46;
	long							fileReadWaitBeginTime;
	String							lastIOError;
	public int                      workingRow;
	
	public boolean allIsGood=false;

	
	FileExplorerPasteObject		  	fEPO;

	private UserDecision		    userDecision;
		
	private BytzTrnsf bytezTransfered;
	/**
	 * While true, run() polls it every 499 ms before doing anything; stop() clears it so a waiting
	 * run can go on.
	 */
	public volatile boolean confirmPaste;
	public boolean cancelFlag=false;

	/**
	*
	* Sets up the transfer for the given paste object; the list of files
	* to transfer is built when run() starts.
	*
	*/
	

	public Transfer(FileExplorerPasteObject fEPO,
			UserDecisionCommand command,
			BytzTrnsf bytezTransfered, boolean confirmPaste) {

		this.fEPO = fEPO;
		this.bytezTransfered=bytezTransfered;
		this.confirmPaste=confirmPaste;

		// The same UserDecision goes to FilesToCopyClass and is cancelled by stop().
		userDecision =new UserDecision(command);

		
		
		// The source base is made absolute before FilesToCopyClass resolves file paths against it.
		Copy=new  FilesToCopyClass(
				this.fEPO.filesClipBoardSourceBase.getAbsoluteFile(),
				this.fEPO.filesClipBoardDestinationBase,
				userDecision
			);
				
	}

	public void run() {
		while(confirmPaste){
			X.sleepOwn(499);
		}
		
		if(cancelFlag){
			return;
		}
		
		Ini.newLog();
		int  t;

		// make the list of to transfer files
		for(t=0;t<fEPO.filesClipBoard.size() && !stopFlag ;t++){
			// Each clipboard entry is expanded into FilesToCopy and DirectoriesToCopy; setting
			// stopFlag ends the expansion early.
			Copy.makeTheTransferList(fEPO.filesClipBoard.get(t), fEPO,  this);
		}

		// if were able to make list do the operations

		if(!Copy.hasCancelled){
				
			// get total number of bytes to copy dep on options
			for(t=0;t<Copy.length() && !stopFlag ;t++){
				allBytesToTransfer+=Copy.FilesToCopy.get(t).getLength();
				// Every entry is marked with the clipboard's move flag, so the copy and verify
				// paths know when to delete sources.
				Copy.FilesToCopy.get(t).setMove(fEPO.filesClipBoardMoveFlag);
			}
			allFilesToTransfer=Copy.length();
			if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.VERIFY) || (Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5)){
				// Verify reads every byte a second time, so 3 files of 100 bytes become 600 bytes
				// and, below, 6 files to finish.
				allBytesToTransfer+=allBytesToTransfer;			
			}
			if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.VERIFY) || (Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5)){
				allFilesToTransfer*=2;
			}
			
			fileReadWaitBeginTime=System.currentTimeMillis();

			if(allFilesToTransfer>0){
				// begin the file operations
				status="working";

				allFilesCopied=0;
				allFilesVerified=0;
	
				transferStartTime=System.currentTimeMillis();
			// Each pass copies what TransferRules reports as pending, then verifies what is
			// pending. A failed verify rolls the copy counters back, so the loop condition sees
			// undone work and repeats if RETRY is on.
			do{
				for(t=0;t<Copy.FilesToCopy.size() && !stopFlag ;t++){							

					workingRow=t;
					FTC=Copy.FilesToCopy.get(t);
					if(TransferRules.copyPending(FTC, fEPO.toptions)){
						
						// On the first attempt, a destination that already exists with the
						// source's length is counted as copied without being read; only the
						// lengths are compared.
						if(
							Copy.getDestinationFile(FTC).exists() && 
							FTC.getTimesCopied()==0 && 
							(Copy.getDestinationFile(FTC).length()==Copy.getSourceFile(FTC).length())
						){	
							
							allFileBytesCopied+=Copy.getSourceFile(FTC).length();
							allFilesCopied++;
							FTC.copiedOK();
							FTC.incTimesCopied();
						}else{
							CopyTheFile(FTC);
						}
					}
				}
				
				if(
					(Boolean) fEPO.toptions.getOptionValue(CommandOptions.VERIFY) || 
					(Boolean) fEPO.toptions.getOptionValue(CommandOptions.MD5)){
					for(t=0;t<Copy.FilesToCopy.size() && !stopFlag ;t++){
	
						workingRow=t;
						FTC=Copy.FilesToCopy.get(t);
						if(TransferRules.verifyPending(FTC, fEPO.toptions)){						
							VerifyTheFile(FTC);
						}
					}
				}
			}while(
				(allFilesCopied+allFilesVerified<allFilesToTransfer ) && // if not all files done
				(Boolean)fEPO.toptions.getOptionValue(CommandOptions.RETRY) && // and retry is on
				!stopFlag // not chanceled
			);

			// if we have more directories to copy, and it is a move,
			// delete the empty directories. (and set last changed date and time)

			for(t=Copy.DirectoriesToCopy.size()-1;t>=1 && !stopFlag ;t--){

				// give the the right last modified on the copied directories
				if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.LASTMODIFIED)){
					// Directories are walked from the end of the list down to index 1, so index 0
					// is never touched. For a move, File.delete removes the source directory only
					// when it is already empty.
					Copy.getDestinationFile("",t).setLastModified(Copy.DirectoriesToCopyDateAndTime.get(t));
				}

				if(fEPO.filesClipBoardMoveFlag){
					Copy.getSourceFile("",t).delete();
				}
			}
			
			transferEndTime=System.currentTimeMillis();

		}
			
		// This runs whenever the list was built without cancelling, even when there were zero
		// files, adding this run's totals to the shared BytzTrnsf.
		bytezTransfered.addBytezVerified(allFileBytesVerified);
		bytezTransfered.addBytezCopied(allFileBytesCopied);
		}// if hasNotCancelled

		status="ended";
	}

	/**
	 * Verify the files by reading back the copied files and compare them with the original files
	 * @param FTC
	 */
	
	private void VerifyTheFile(FileToCopy FTC) {

		// Initialize file statistics
		currentFileBytesVerified=0;
		// The attempt is counted before any I/O, so an attempt that fails is counted too.
		FTC.incTimesVerified();

		// error flags
		boolean verifyError=false;
		boolean diskError=false;

		if(pauseFlag){
			pause();
		}

		
		try {
			 // If MD5 is unavailable, this returns null and the MD5 option is switched off for the
			 // rest of the transfer.
			 MessageDigest md = getThisMessageDigest();
		
			 // The streams are kept in fields so that the catch block can close them.
			 fi	=new FileInputStream	(Copy.getSourceFile(FTC));
			 fic=new FileInputStream	(Copy.getDestinationFile(FTC));
			 DigestInputStream fic_md =new DigestInputStream	(fic, md);
			 
			 int numberToVerify=0;
			 int i=0,length=0;
			
			 // if the files are exactly the same length
			 if(FTC.getLength()==Copy.getDestinationFile(FTC).length()){
				 
					// Each round reads the source chunk that waitForData allows, then a chunk from
					// the destination. With MD5 the destination is read through fic_md, so md
					// collects the copied bytes.
					while(!verifyError && fi.getChannel().position()<FTC.getLength()){
								
					   length=fi.read(data,0,waitForData(fi,data));	    
					   if(length<=0){
						   break;
					   }	    
					   
					   if(waitForDataTimeOutError || stopFlag){
						   break;
					   }
					   
					   if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5)) {
						   numberToVerify=fic_md.read(dataC,0,waitForData(fic,dataC));
					   }else{
						   numberToVerify=fic.read(dataC,0,waitForData(fic,dataC));
					   }
					   				   
					   if(!waitForDataTimeOutError){
	
						   // When the two reads return different counts, the shorter buffer is
						   // topped up to the longer count. For example, source 8192 and
						   // destination 4096 means dataC is filled from offset 4096 up to 8192.
						   if(length!=numberToVerify){
		
							   if (length<numberToVerify){
								   length=fillVerifyBuffer(fi,fi,data,length,numberToVerify);
							   }else{
								   InputStream f=null;
								   if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5)){
									   f=fic_md;
								   }else{
									   f=fic;
								   }
								   numberToVerify=fillVerifyBuffer(fic,f,dataC,numberToVerify,length);
							   }
		
							   if(waitForDataTimeOutError || stopFlag){
								   break;
							   }	
						   }
		
						   // i is an offset inside the chunk, not inside the file; setting i past
						   // length ends the scan at the first mismatch.
						   for(i=0; i<length ; i++){
							   if(data[i]!=dataC[i]){
								   verifyError(i);
								   i=length+numberToVerify+1;
								   verifyError=true;
		
							   }		    		
						   }
		
						   currentFileBytesVerified+=length;
					   }
					   if(pauseFlag){
							pause();
					   }
					}
		    	  
			}else{
				verifyError("incorrect file-length: ("+FTC.getLength()+") -> ("+Copy.getDestinationFile(FTC).length()+")");
				verifyError=true;
			}
			
			// The digest of the destination bytes is compared with the .md5 sidecar that the copy
			// pass wrote beside the destination file.
			if(
					(Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5) && !waitForDataTimeOutError 
			){
				if(
					!checkMd5(
						md.digest(), 
						fileMd5(Copy.getDestinationFile(FTC))
					) && !stopFlag
				){
					verifyError=true;
					verifyError("Md5 failed");
				}
			}
			
			fic.close();
			fi.close();
			
		}
		catch (IOException e){
			lastIOError=e.getMessage();
			logTransferError("Verify disk error: "+lastIOError);
			diskErrors++;
			diskError=true;
			FTC.diskErrorsInc();
			diskErrorSleep();
			try {
				fi.close();
				fic.close();
			} catch (Exception e1) {}
		}		


		if(!stopFlag){// unless the transfer was stopped
			// Only a verify that passes deletes the source of a move; CopyTheFile leaves the
			// source in place whenever verify or MD5 is on.
			if(!verifyError && !waitForDataTimeOutError && !diskError){
				
				allFileBytesVerified+=currentFileBytesVerified;
				allFilesVerified++;
				
				FTC.verifiedOK();
				if(fEPO.filesClipBoardMoveFlag){
					Copy.getSourceFile(FTC).delete();			
				}
				logOperation(FTC.getSourceFileName());
			}else{
				errors++;
				if(verifyError){
					FTC.verifyErrorsInc();
				}
				if(waitForDataTimeOutError){
					logTransferError("Verify error: aborted due to file time out");
					lastIOError=Text.t("WAITFORDATATIMEOUT");
					FTC.timeOutErrorsInc();
				}
				// A file given up on counts as verified and stays bad. Otherwise, unless the
				// failure was a disk error, it is queued to copy again and its copy counters are
				// taken back.
				if(TransferRules.giveUpVerify(FTC,fEPO.toptions)){
					allFileBytesVerified+=FTC.getLength();
					allFilesVerified++;
					FTC.stayBad();
				}else{
					if(!diskError){
						FTC.copyAgain();
						allFileBytesCopied-=FTC.getLength();
						allFilesCopied--;
					}
				}
			}
		}
	
		// The timeout was counted above; only the flag is cleared here.
		waitForDataFailedGet();
		currentFileBytesVerified=0;dataChanged=true;
	}

	
	/**
	 * Reads from f2 into buf at offset i until i reaches numberToVerify, using f1 only to wait for
	 * and size each read, and returns the new fill level. The reads are capped to the gap: i=4096,
	 * target 8192, 8192 available gives a 4096-byte read. A read of 0 or less throws EOFException,
	 * which VerifyTheFile handles as a disk error.
	 */
	private int fillVerifyBuffer(
		FileInputStream f1, InputStream	f2, byte data[], int i, int numberToVerify
	) throws IOException {
		int numberOfBytesInBuffer=0;
		while(true){						

			if(i<0) throw new EOFException("Unexpected end of file during readback");
			if(i>=numberToVerify || waitForDataTimeOutError || stopFlag ){
				break;
			}

			if(pauseFlag)pause();
			if(stopFlag)break;
		   
			numberOfBytesInBuffer=waitForData(f1,data);

			if(waitForDataTimeOutError || stopFlag){
				break;
			}
			int	ammountToLoad=Math.min(numberToVerify-i,numberOfBytesInBuffer);
			numberOfBytesInBuffer=f2.read(data,i,ammountToLoad);
			if(numberOfBytesInBuffer>0){
				i+=numberOfBytesInBuffer;
			}else{
				throw new EOFException("Unexpected end of file during readback");
			}
		}
		return i;
	}

	
	
	/**
	 * i is the mismatch offset within the current chunk.
	 */
	private void verifyError(int i) {
		incVerifyErrorsCount();
		logTransferError("Verify error at position: "+i);
	}

	private void verifyError(String msg) {
		incVerifyErrorsCount();
		logTransferError("Verify error: "+msg);
	}

	private void incVerifyErrorsCount() {
		verifyErrors++;
	}

	//----------------------------------------------------------------------------------------//
	//																						  //		
	// copy file																			  //
	//																						  //
	//----------------------------------------------------------------------------------------//	

	private void CopyTheFile(FileToCopy FTC) {
		System.out.println("Copying");
		// Initialize file statistics
		currentFileBytesCopied=0;
		// The attempt is counted before any I/O, so a failing attempt still raises the copy count.
		FTC.incTimesCopied();

		// error flags
		boolean copyError=false;
		boolean diskError=false;

		if(pauseFlag){
			pause();
		}

		try {

			// Create dirctory if it does not exist
			if(Copy.getDestinationFile(FTC).getParentFile()!=null){
				// Missing parent directories of the destination are created before the output
				// stream is opened.
				if(!Copy.getDestinationFile(FTC).getParentFile().exists()){
					Copy.getDestinationFile(FTC).getParentFile().mkdirs();
				}
			}

			 MessageDigest md = getThisMessageDigest();
			 fi=new FileInputStream		(Copy.getSourceFile(FTC));
			 fo=new FileOutputStream	(Copy.getDestinationFile(FTC));
			 DigestInputStream fi_md =new DigestInputStream(fi,md);
		
			 int length=0;
			
			// copy the first brick
	
			 if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5)){
				// Reading through fi_md makes the digest cover the source bytes; this path has no
				// velocity limit.
				while(!copyError &&  fi.getChannel().position()<FTC.getLength()){
				   length=fi_md.read(data,0,waitForData(fi,data));	    
				   if(length<=0){
					   break;
				   }	    
				   
				   if(waitForDataTimeOutError || stopFlag){
					   break;
				   }
				   
				   fo.write(data,0,length);
				   currentFileBytesCopied+=length;
				   if(pauseFlag){
						pause();
				   }
				}
				// Turns a source that ended early into an EOFException, and so a disk error,
				// unless the attempt was stopped or timed out.
				checkCopyComplete(FTC);
				if(!stopFlag && !waitForDataTimeOutError){
		
					byte[] md5=md.digest();
					
					// A source that has its own .md5 sidecar must match the computed digest; only
					// then is the digest written beside the destination for the verify pass.
					File f=fileMd5(Copy.getSourceFile(FTC));
					if(f.exists()){
						copyError=!checkMd5(md5,fileMd5(Copy.getSourceFile(FTC)));
					}
					if(!copyError){
						copyError=!writeMd5(md5,fileMd5(Copy.getDestinationFile(FTC)));
					}
					if(copyError){
						copyError("File does not match Md5");
					}
				}
			 }else{
				 justCopyTheFile();
				 checkCopyComplete(FTC);
			 }
			 fo.flush();

			 // force(true) asks for the file's content and metadata to be written to the device
			 // before the streams are closed.
			 fo.getChannel().force(true);

			 // Closing fi_md also closes fi, so the later fi.close() has nothing left to do.
			 fi_md.close();
			 fo.close();
			 fi.close();

			 if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.LASTMODIFIED)){
			 	Copy.getDestinationFile(FTC).setLastModified(Copy.getSourceFile(FTC).lastModified());}
		}
			 catch (IOException e) {
			
			lastIOError=e.getMessage();
			logTransferError("Copy disk error: "+lastIOError);
			diskErrors++;
			diskError=true;
			FTC.diskErrorsInc();
			try {
				fi.close();
				fo.close();
			} catch (Exception e1) {
			}
			
			diskErrorSleep();
		}

		if(!stopFlag){// unless the transfer was stopped
			if(!copyError && !waitForDataTimeOutError && !diskError){
				
				allFileBytesCopied+=currentFileBytesCopied;
				allFilesCopied++;				
				FTC.copiedOK();
				
				// With verify or MD5 on, the source of a move stays until VerifyTheFile confirms
				// the copy.
				if(fEPO.filesClipBoardMoveFlag && !(Boolean)fEPO.toptions.getOptionValue(CommandOptions.VERIFY) && !(Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5)){
					Copy.getSourceFile(FTC).delete();			
				}

				logOperation(FTC.getSourceFileName());
				
			}else{
				errors++;

				if(waitForDataTimeOutError){
					copyError("Copy disk error: aborted due to file time out");
					lastIOError=Text.t("WAITFORDATATIMEOUT");
					FTC.timeOutErrorsInc();
				}

				// A file given up on is counted as copied, and also as verified when a verify pass
				// exists, so the doubled total can still be reached.
				if(TransferRules.giveUpCopy(FTC,fEPO.toptions)){
					allFileBytesCopied+=FTC.getLength();
					allFilesCopied++;

					// a file given up on is also counted as done for the verify pass
					if(
						(Boolean)fEPO.toptions.getOptionValue(CommandOptions.VERIFY) ||
						(Boolean)fEPO.toptions.getOptionValue(CommandOptions.MD5)
					){
						allFileBytesVerified+=FTC.getLength();
						allFilesVerified++;
					}
					
					
					FTC.stayBad();
				}
			}
			currentFileBytesCopied=0;
		}else{
			// When stopped, a partly written destination is removed only if DELFAILFILE is set.
			if((Boolean)fEPO.toptions.getOptionValue(CommandOptions.DELFAILFILE)){
				Copy.getDestinationFile(FTC).delete();
			}
		}
	
		// The timeout was counted above; only the flag is cleared here.
		waitForDataFailedGet();
		dataChanged=true;

	}

	private void checkCopyComplete(FileToCopy FTC) throws IOException {
		if(!stopFlag && !waitForDataTimeOutError){
			// Compares against the length recorded in the list, so a source that shrank since
			// listing also fails here.
			if(currentFileBytesCopied<FTC.getLength()){
				throw new EOFException("Unexpected end of file during copy");
			}
		}
	}

	/**
	 * Copies from fi to fo until the recorded length is reached. When MAXDATAVELOCITY is on, every
	 * chunk after the first is throttled against a window that starts at velocityMark.
	 */
	private void justCopyTheFile() throws IOException {
		int  length,transferWindowSize = 0;
		long velocity=0;
		long velocityMark=System.currentTimeMillis();
		boolean uptoVelocity=false;
		
		int  transferProSekundeMax=(Integer)fEPO.toptions.getOptionValue(CommandOptions.VELMAX);
		Ra.p("transferProSekundeMax = "+transferProSekundeMax, this);
		
		while( currentFileBytesCopied<FTC.getLength()){		
		   length=fi.read(data,0,waitForData(fi,data));
		   // The first chunk of a file is never held, because currentFileBytesCopied is still 0.
		   uptoVelocity=(Boolean)fEPO.toptions.getOptionValue(CommandOptions.MAXDATAVELOCITY) && currentFileBytesCopied>0;		   
		   if(length<=0){
			   break;
		   }
		   if(waitForDataTimeOutError || stopFlag){
			   break;
		   }
		   if(uptoVelocity){
			   long currentTime=System.currentTimeMillis();
			   long duration=currentTime-velocityMark;
				   // sleep time in ms that keeps the throughput since velocityMark below the configured
				   // maximum; every chunk is held, and the part of a millisecond that the cast drops is
				   // held on a later chunk, as the window goes on
				   long sleepTime=(long)((
							1.0/(transferProSekundeMax*1000.0)-
							(duration/1000.0)/((double)transferWindowSize+length))*
							((double)transferWindowSize+length)*1000.0
						);
				   // The expression reduces to (window+length)/max minus the elapsed ms, so max is
				   // bytes per millisecond. With max 1000, an empty window, an 8192-byte chunk and
				   // 3 ms elapsed, the result is 8.192-3, cast to a 5 ms sleep.
				   if(sleepTime>0){
				   		try {
				   			Thread.sleep(sleepTime);
				   			
				   		} catch (InterruptedException e) {
				   			e.printStackTrace();
				   		}
				   }
				   // A result of exactly 0 takes the else branch and grows the window.
				   if(sleepTime<0){
				   	// behind the limit (a slow read): no credit for later bursts, a new window
				   	velocityMark=currentTime;
				   	transferWindowSize=0;
				   }else{
				   	transferWindowSize+=length;
				   }
			}
		   fo.write(data,0,length);
		   currentFileBytesCopied+=length;
		   if(pauseFlag){
				pause();
				// the time paused gives no credit: the next chunk is held as the first of a new window
				velocityMark=System.currentTimeMillis();
				transferWindowSize=0;
		   }
		}
	}

	private void copyError(String msg) {
		logTransferError("Copy error: "+msg);
	}

	/**
	 * Writes three log lines: source and destination with the length, the message, then a blank
	 * line. It uses the current FTC field, not a parameter.
	 */
	private void logTransferError(String msg) {
		Ini.log(Copy.getSourceFile(FTC)+"  -> "+Copy.getDestinationFile(FTC)+"("+FTC.getLength()+")");
		Ini.log(msg);
		Ini.log("");
	}

	private void logOperation(String msg) {


		Ini.log(Copy.getSourceFile(FTC)+"  -> "+Copy.getDestinationFile(FTC)+"("+FTC.getLength()+")");
		Ini.log(msg);
		Ini.log("");
	}

	//----------------------------------------------------------------------------------------//
	//																						  //		
	// Auxiliary functions																	  //
	//																						  //
	//----------------------------------------------------------------------------------------//	

	private void diskErrorSleep() {
		try {
		   Thread.sleep(DISKERRORSLEEPTIME);
		} catch (InterruptedException e2) {}
	}


	/**
	 * Spins without sleeping while the stream reports no available bytes. The mask clears the sign
	 * bit of available(). On timeout or stop it sets the flag, counts a disk error and returns 0,
	 * so the caller's read returns 0 and its loop breaks. Otherwise it returns the available count
	 * capped to the buffer length.
	 */
	private int waitForData(FileInputStream fin,byte data[]) throws IOException{


		long length=(fin.available()&0x7fffffff);

		if(length>this.data.length){
			length=this.data.length;
		}
		int available=(int) length;

		fileReadWaitBeginTime=System.currentTimeMillis();

		while((available=fin.available()&0x7fffffff)==0 ){
			if((abortWaitingFlag && (System.currentTimeMillis()-fileReadWaitBeginTime) > (1000*maximumFileReadWaitTime)) || stopFlag){

				waitForDataTimeOutError=true;
				diskErrors++;
				return 0;
			}
		}

		if(available>data.length){
			available=data.length;
		}

		return(available);
	}
	
	/**
	 * Returns the timeout flag and clears it; both transfer methods call it last, so a timeout
	 * never carries into the next file.
	 */
	private boolean waitForDataFailedGet() {
		boolean b=waitForDataTimeOutError;
		waitForDataTimeOutError=false;return(b);
	}

	
	//----------------------------------------------------------------------------------------//
	//																						  //		
	// MD5 checking																			  //
	//																						  //
	//----------------------------------------------------------------------------------------//	

	private MessageDigest getThisMessageDigest() {

		MessageDigest md=null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			fEPO.toptions.setOptionValue(CommandOptions.MD5,false);
		}
		return md;
		
	}

	/**
	 * Writes the raw digest bytes, not hex text; any exception makes it return false.
	 */
	private boolean writeMd5(byte[] md5, File destinationFile){

		FileOutputStream f=null;
		boolean ok=true;
		
		try {
			f=new FileOutputStream(destinationFile);
			for(int i =0; i<md5.length; i++){
				f.write(md5[i]);
			}
			f.close();
		} catch (Exception e) {
			ok=false;
			e.printStackTrace();
			try {
				f.close();
			} catch (Exception e1) {
			}
		}
		return ok;
	}
	
	/**
	 * Compares the file byte for byte with the digest. A mismatch, a size that differs from the
	 * digest, or an IOException such as a missing file all give false.
	 */
	private boolean checkMd5(byte[] md5, File file){

		FileInputStream f=null;
		boolean ok=true;
		int numberOfBytesInBuffer=0;
		int x=0;
		
		try {
			f = new FileInputStream(file);
			x=0;
			if(pauseFlag)pause();			
			while((numberOfBytesInBuffer=f.read(data)) >0 ){
				for(int i =0; i<numberOfBytesInBuffer; i++){
					if(x+i>=md5.length || data[i]!=md5[x+i]){
						i=numberOfBytesInBuffer;
						ok=false;
					}
				}
				x+=numberOfBytesInBuffer;
			}
			// A sidecar shorter or longer than the digest does not match.
			if(x!=md5.length)ok=false;
			f.close();

		}catch(IOException e){
			ok=false;
			try {
				f.close();
			} catch (Exception e1) {
			}
		}
		
		return ok;
	}

	private File fileMd5(File destinationFile) {
		// Example: /a/b.txt gives the sidecar /a/b.txt.md5.
		return(new File(destinationFile.getAbsolutePath()+".md5"));
	}	
		
	//----------------------------------------------------------------------------------------//
	//																						  //			
	// Auxiliary functions																	  //
	//																						  //
	//----------------------------------------------------------------------------------------//	

	
	private void pause(){
		long pauseTimeBegin=System.currentTimeMillis();
		while(pauseFlag){
			try {Thread.sleep(50);} catch (InterruptedException e) {}				
		}
		transferPauseTime+=System.currentTimeMillis()-pauseTimeBegin;
	}

	/**
	 * Clearing pauseFlag lets a paused worker leave pause(), and clearing confirmPaste lets a
	 * waiting run() move on to its stopFlag-guarded loops.
	 */
	public void stop(){
		stopFlag=true;
		pauseFlag=false;
		this.confirmPaste=false;
		userDecision.cancel();
	}

	public void togglePauseFlag(){
		pauseFlag=!pauseFlag;
	}

	public void setPauseFlag(boolean pause){
		pauseFlag=pause;
	}
	
	
	/**
	 * Removes every entry copied once and verified once with both OK flags set and not kept bad.
	 * The k-- and j-- keep the index on the element that slid into the removed slot. It also
	 * overwrites the FTC field that the log methods read.
	 */
	public void cropTableToProblemFiles(){
	
		int j=Copy.FilesToCopy.size();
		
		for(int k=0; k<j; k++){
			FTC=Copy.FilesToCopy.get(k);
			
			if(
					FTC.getTimesCopied()!=1 ||
					FTC.getTimesVerified()!=1 ||
					FTC.getStayBad() ||
					!FTC.getCopiedOK() || 
					!FTC.getVerifiedOK()
				){
					// keep the file.
			}else{
				Copy.FilesToCopy.remove(k--);
				j--;
			}
		}
	}
	
	public File getFilesClipBoardSource() {
		// Returns the base as stored; only the copy handed to FilesToCopyClass was made absolute.
		return fEPO.filesClipBoardSourceBase;
	}

}
