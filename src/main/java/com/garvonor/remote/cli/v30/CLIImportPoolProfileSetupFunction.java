/*
 * Runs an interactive import: it reads a user-named XML file describing pools, profiles and pool
 * capacity quotas, then replays it against the cluster through the manageability client, asking
 * the user about every change. ExecuteSpecific parses the file into three in-memory collections
 * and fetches the current pool, profile and home-pool lists. Step one passes each file pool to
 * importPool. The pool and home-pool lists are then fetched again, and step two passes each file
 * profile to importProfile, which ends by offering that profile's pool grants through
 * importGrantedRights. Each per-item question goes through ObtainAbortableConfirmationFromUser,
 * whose AbortedException unwinds every level back to ExecuteSpecific, and the static helpers build
 * the fixed-width table rows that are printed.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.Recognisable;
import com.garvonor.remote.cli.Recogniser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Every server call goes through getManageabilityClient(), and every message goes through the
 * paginator held by the CLI state.
 */
public class CLIImportPoolProfileSetupFunction extends CLIFunction implements Authorization
{
	/**
	 * Thrown only by ObtainAbortableConfirmationFromUser when the user picks the abort answer; it
	 * passes through importPool, importProfile and importGrantedRights to ExecuteSpecific, which
	 * prints the aborted message and ends the command with the changes already made left in place.
	 */
	public static class AbortedException extends Exception {}
	
	/**
	 * The relative name and description shown by the CLI both come from the message map.
	 */
	public CLIImportPoolProfileSetupFunction(CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent,
			  pCLIState,
			  CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_RELATIVENAME"),
			  CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_DESCRIPTION"),
			  PackageVersion.PACKAGE_VERSION);

		// A pool-name token is the one child token this constructor registers.
		AddChildToken(new CLIPoolNameToken(this));
	}

	/**
	 * Names, by manager and call, the eleven management operations this command can issue: pool
	 * listing and changes, quota setting and removal, profile listing, creation and update, and
	 * reading a profile's secret.
	 */
	public MAPIDefinition[] getMAPIList()
	{
		return
			new MAPIDefinition[]
				{
					new MAPIDefinition("PoolManager","listPools"),
					new MAPIDefinition("PoolManager","listHomePools"),
					new MAPIDefinition("PoolManager","addPool"),
					new MAPIDefinition("PoolManager","updatePool"),
					new MAPIDefinition("PoolManager","updateProfileRights"),
					new MAPIDefinition("CapacityReportingManager","setQuota"),
					new MAPIDefinition("CapacityReportingManager","removeQuota"),
					new MAPIDefinition("ApplicationProfileManager","listprofiles"),
					new MAPIDefinition("ApplicationProfileManager","createprofile"),
					new MAPIDefinition("ApplicationProfileManager","updateprofile"),
					new MAPIDefinition("ApplicationProfileManager","getprofilesecret")
				};
	}

	/**
	 * Every path that ends normally, including each early exit from the MAIN block, returns true;
	 * an IOException whose message is not "abort" is rethrown wrapped in a CLIException.
	 */
	protected boolean ExecuteSpecific() throws 
													CLIException,
													ManageabilityClientException,
													OutputSink.NoMoreOutput
	{
		PrintStreamPaginator					paginator 					= getCLIState().getPaginator();

		try
		{
			// The prompt has an empty default and is mandatory, so a file name is always obtained
			// before anything is read.
			String									fileName					= CLIUtils.ObtainMandatoryStringFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_FILE_PROMPT"),
																					"",
																					getKeyboardReader(),
																					getCLIState().getOutput());

// A labelled block, so that each failure can print its message and break out, skipping every later
// step and falling through to the final return true.
MAIN:		{
				File									file;
				Vector 									poolsLoaded;
				Vector 									profilesLoaded;
				Map										capacityLoaded;
				String									fileContent;
				GetPoolListCommandReply 				getPoolListCommandReply;
				ListProfilesCommandReply 				listProfileCommandReply;
				ListHomePoolsCommandReply 				listHomePoolsCommandReply;
	
				file = new File(fileName);
				// A path that does not exist ends the command here, before any server call is
				// made.
				if (!file.exists()) 
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_FILE_NOT_FOUND"));
					break MAIN;
				}
				
				poolsLoaded = new Vector();
				profilesLoaded = new Vector();
				// Keyed by pool ID, with the quota as a Long, so that step one can look up the
				// quota for each file pool by its ID.
				capacityLoaded = new TreeMap();
	
				try 
				{
					FileInputStream fis = new FileInputStream(file);
					BufferedInputStream bis = new BufferedInputStream(fis);
	
					// The buffer is sized from the file's length, and the bytes are decoded with
					// the platform default charset before the XML parse.
					byte[] data = new byte[(int)file.length()];
					bis.read(data);
					bis.close();
	
					fileContent = new String(data);
				}
				catch(IOException e) 
				{
					// A read failure is reported with the same not-found message as a missing
					// file.
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_FILE_NOT_FOUND"));
					break MAIN;
				}
	
				try 
				{
					XmlTag vTag;
					XmlTag vMapTag;

					// The root's first child is taken, and then that element's first child, which
					// starts the sibling chain walked below; for example root -> map element ->
					// first entry.
					vMapTag = XmlUtils.StringToXml(fileContent);

					vMapTag = vMapTag.getChild();
					vTag = vMapTag.getChild();
					
					// Tag names are compared without regard to case. A "pool", "profile" or
					// "capacity" element adds a record and moves to the next sibling, any other
					// name is skipped, and the loop ends when the sibling chain runs out.
					while (vTag != null)
					{
						String vTagName;
						
						vTagName = vTag.getName();
						
						if (vTagName.equalsIgnoreCase("poolsetup"))
						{
							// This descends into the poolsetup element's children and does not
							// come back up, so elements that follow poolsetup at the same level
							// are never visited.
							vTag = vTag.getChild();							
						}
						else if (vTagName.equalsIgnoreCase("pool"))
						{
							poolsLoaded.add(new PoolInformation(vTag));
							vTag = vTag.getSibling();
						}
						else if (vTagName.equalsIgnoreCase("profile"))
						{
							profilesLoaded.add(new ProfileInformation(vTag));
							vTag = vTag.getSibling();
						}
						else if (vTagName.equalsIgnoreCase("capacity"))
						{
							String						vID;
							long						vQuota;

							// An entry without a quota attribute gets 0, which later removes the
							// pool's quota rather than setting one; a repeated ID replaces the
							// earlier entry in the map.
							vID = vTag.getString("id",null);
							vQuota = vTag.getLong("quota",0l);

							capacityLoaded.put(vID,new Long(vQuota));

							vTag = vTag.getSibling();
						}
						else
						{
							vTag = vTag.getSibling();
						}
					}
				}
				catch (Exception e)
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_FILE_NOT_PARSEABLE"));
					break MAIN;
				}

				String									poolS;
				String									profileS;
				
				// The plural suffix is "s" unless the count is exactly one; for example 0 pools
				// gives "s" and 1 pool gives "".
				poolS = "s";
				
				if (poolsLoaded.size() == 1)
				{
					poolS = "";
				}
				
				profileS = "s";
				
				if (profilesLoaded.size() == 1)
				{
					profileS = "";
				}
				
				// The message arguments are, in order: the pool count, its suffix, the profile
				// count and its suffix.
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_FILE_CONTENT",new Object[]{poolsLoaded.size() + "",poolS,profilesLoaded.size() + "",profileS}));

				// A null reply from any of these fetches ends the command, since the import
				// decisions below depend on the current server state.
				getPoolListCommandReply = CLIShowPoolListFunction.getPoolList(null,
																		  null,
																		  getManageabilityClient(),
																		  paginator);

				if (getPoolListCommandReply == null)
				{
					break MAIN;
				}
				
				listProfileCommandReply = CLIShowProfileListFunction.getProfileList(getManageabilityClient(),
																					getCLIState().getPaginator());
	
				if (listProfileCommandReply == null)
				{
					break MAIN;
				}
	
				// The home-pool assignments are used to resolve and display each profile's home
				// pool when the profile record itself does not carry one.
				listHomePoolsCommandReply = CLIShowProfileListFunction.getHomePoolList(null,
																					   getManageabilityClient(),
																					   getCLIState().getPaginator());
				
				if (listHomePoolsCommandReply == null)
				{
					break MAIN;
				}

				paginator.println();
				paginator.println(addUnderLine(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_TITLE"),'='));

				// Step one runs only when the file holds at least one pool and the user agrees
				// (the default is yes); this question uses the plain confirmation, so it offers no
				// abort choice.
				if (poolsLoaded.size() > 0)
				{
					if  (CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_IMPORT_POOLS_QUESTION"),
															 true,
															 getKeyboardReader(),
															 getCLIState().getOutput()))
					{
						Iterator							it;
				
						it = poolsLoaded.iterator();
				
						while (it.hasNext())
						{
							Long										vQuota;
							PoolInformation								pool;
				
							pool = (PoolInformation) it.next();
							// The result is null when the file has no capacity entry for this
							// pool's ID; in that case the pool's quota is not touched.
							vQuota = (Long) capacityLoaded.get(pool.getID());
							paginator.println();
							importPool(pool,getPoolListCommandReply,vQuota,paginator);
							paginator.println();
						}
					}
				}		
				// The pool and home-pool lists are fetched again so that step two sees the pools
				// created or renamed in step one; the profile list is reused, since step one
				// changes no profiles.
				getPoolListCommandReply = CLIShowPoolListFunction.getPoolList(null,
																			  null,
																			  getManageabilityClient(),
																			  paginator);
	
				if (getPoolListCommandReply == null)
				{
					break MAIN;
				}
	
				listHomePoolsCommandReply = CLIShowProfileListFunction.getHomePoolList(null,
																					   getManageabilityClient(),
																					   getCLIState().getPaginator());

				if (listHomePoolsCommandReply == null)
				{
					break MAIN;
				}

				paginator.println();
				paginator.println(addUnderLine(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_TITLE"),'='));
				// As in step one, step two runs only when the file holds profiles and the user
				// agrees.
				if (profilesLoaded.size() > 0)
				{
					if  (CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORT_PROFILES_QUESTION"),
															 true,
															 getKeyboardReader(),
															 getCLIState().getOutput()))
					{
						Iterator							it;
	
						it = profilesLoaded.iterator();
	
						while (it.hasNext())
						{
							ProfileInformation						profile;
				
							profile = (ProfileInformation) it.next();
							paginator.println();
							// The file's pool records are passed along because the grants to
							// import are read from them, not from the profile record.
							importProfile(profile,getPoolListCommandReply,listProfileCommandReply,listHomePoolsCommandReply,poolsLoaded,paginator);
							paginator.println();
						}
					}
				}
			}
		}
		catch (AbortedException ae)
		{
			paginator.println();
			paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_ABORTED"));
			paginator.println();			
		}
		catch (IOException ioe)
		{
			if ("abort".equals(ioe.getMessage()))
			{
				return true;
			}
			else
			{
				throw new CLIException(ioe, "could not import pool data");
			}
		}

		return true;
	}

	/**
	 * Picks one of four cases by matching the file pool's ID and name against the given list:
	 * neither exists, so create it; only the name exists, so create it under a new name; the ID
	 * exists with the same name, so offer to replace the mask; the ID exists under a different
	 * name, so offer a rename and a mask change. Every outcome prints either an imported or a
	 * skipped message.
	 */
	public void importPool(PoolInformation poolToImport,
						   GetPoolListCommandReply getPoolListCommandReply,
						   Long pQuota,
						   PrintStreamPaginator paginator)
	throws 
		OutputSink.NoMoreOutput,
		IOException,
		AbortedException,
		ManageabilityClientException
	{
		PoolInformation existingPoolByID;
		PoolInformation existingPoolByName;
		
		paginator.println(addUnderLine(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_POOL_TABLE_HEADER"),'-'));
		paginator.println(getPoolTableRow(poolToImport));
		// Both lookups use the list passed in, which ExecuteSpecific fetched before step one, so
		// pools created earlier in the same step-one loop are not seen here.
		existingPoolByID = getPoolListCommandReply.getPoolByID(poolToImport.getID());
		existingPoolByName = getPoolListCommandReply.getPoolByName(poolToImport.getName());

		if ((existingPoolByID == null) &&
		    (existingPoolByName == null))
		{
			boolean									create;
			
			paginator.println();
			
			// A yes creates the pool with the file's name, ID and mask, a no skips it, and an
			// abort answer throws.
			create = 
				ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE1_IMPORT_QUESTION",
																						new String[]{poolToImport.getName()}));
			
			if (create)
			{
				boolean									success;
				
				success = createPool(poolToImport.getName(),poolToImport.getID(),poolToImport,pQuota);
				
				if (success)
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_IMPORTED_POOL",
																		  new String[]{poolToImport.getName()}));
				}
				else
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																		  new String[]{poolToImport.getName()}));
				}
			}
			else
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																	  new String[]{poolToImport.getName()}));
			}			
		}
		else if 
		   ((existingPoolByID == null) &&
		    (existingPoolByName != null)) 
		{
			boolean									create;
					
			paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_EXISTS"));
			paginator.println(getPoolTableRow(existingPoolByName));
			paginator.println();

			create = 
				ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_IMPORT_QUESTION"));
			
			if (create)
			{
				String										newName;
				
				newName = null;
				
				// Prompts again until a name is settled on: "-" ends the loop and skips the pool,
				// and a valid name not found in the current list is accepted.
				while (newName == null)
				{
					String									vResult;
	
					vResult = CLIUtils.ObtainPrintableStringFromUser(
										CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_NEW_NAME_QUESTION"),
										null,
										getKeyboardReader(),
										getCLIState().getOutput());
	
					if ((vResult != null) && (vResult.equals("-")))
					{
						newName = "-";
					}
					
					// The uniqueness check uses the same pre-step-one list, so it only rules out
					// names that were on the server before the import began.
					if ((vResult != null) && (Validator.POOL_NAME_VALIDATOR.validate(vResult)))
					{
						if (getPoolListCommandReply.getPoolByName(vResult) == null)
						{
							newName = vResult;
						}
						else
						{
							paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_NAME_EXISTS"));
						}
					}
					else
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("NOTVALIDINPUT_MESSAGE",new Object[]{Validator.POOL_NAME_VALIDATOR.toString()}));
					}
				}

				if (newName.equals("-"))
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																		  new String[]{poolToImport.getName()}));
				}
				else
				{
					boolean								success;
					
					// The new name is paired with the file's pool ID, so grants in the file that
					// refer to this pool by ID still reach it in step two.
					success = createPool(newName,poolToImport.getID(),poolToImport,pQuota);
					
					if (success)
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_IMPORTED_POOL",
																			  new String[]{newName}));
					}
					else
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																			  new String[]{newName}));
					}
				}								
			}
			else
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																	  new String[]{poolToImport.getName()}));
			}			
		}
		else if (
			   (existingPoolByID != null) &&
			   (existingPoolByID.getName().equals(poolToImport.getName())))
		{
			// The masks are compared as strings. When they match, nothing is sent, so a capacity
			// entry in the file for this pool is not applied either.
			if (poolToImport.getMask().equals(existingPoolByID.getMask()))
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_EXISTS_IDENTICAL"));
				paginator.println(getPoolTableRow(existingPoolByID));
				paginator.println();
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_IDENTICAL",
																	  new String[]{poolToImport.getName()}));
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																	  new String[]{poolToImport.getName()}));
			}
			else
			{
				boolean								update;
				
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_EXISTS"));
				paginator.println(getPoolTableRow(existingPoolByID));
				paginator.println();

				update = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_REPLACE_MASK_QUESTION",
																								 new String[]{existingPoolByID.getMask(),
																		   													 poolToImport.getMask()}));
				
				if (update)
				{
					boolean								success;
					
					// updatePool sends the file's mask under the existing name and ID and then
					// applies the quota, if one was given.
					success = updatePool(poolToImport.getName(),poolToImport.getID(),poolToImport,pQuota);

					if (success)
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_IMPORTED_POOL",
																			  new String[]{poolToImport.getName()}));
					}
					else
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																			  new String[]{poolToImport.getName()}));
					}
				}
				else
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																		  new String[]{poolToImport.getName()}));					
				}
			}
		}
		else
		{
			boolean									updateName;
				
			// Reached only when the ID exists under a different name; the name and the mask are
			// each offered separately.
			paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_EXISTS"));
			paginator.println(getPoolTableRow(existingPoolByID));
			paginator.println();
			
			String									name;
			
			// Starts from the existing name, so declining the rename keeps the pool's current
			// name.
			name = existingPoolByID.getName();

			updateName = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_REPLACE_NAME_QUESTION",
																								 new String[]{existingPoolByID.getName(),
																		   													 poolToImport.getName()}));
			
			if (updateName)
			{
				name = poolToImport.getName();
				
				// If another pool already uses the file's name, the user must choose a different
				// one, under the same prompt rules as in the create-under-a-new-name case.
				if (getPoolListCommandReply.getPoolByName(name) != null)
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_NAME_EXISTS"));

					name = null;
					
					while (name == null)
					{
						String									vResult;
		
						vResult = CLIUtils.ObtainPrintableStringFromUser(
											CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_NEW_NAME_QUESTION"),
											null,
											getKeyboardReader(),
											getCLIState().getOutput());
		
						if ((vResult != null) && (vResult.equals("-")))
						{
							name = "-";
						}
						
						if ((vResult != null) && (Validator.POOL_NAME_VALIDATOR.validate(vResult)))
						{
							if (getPoolListCommandReply.getPoolByName(vResult) == null)
							{
								name = vResult;
							}
							else
							{
								paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_NAME_EXISTS"));
							}
						}
						else
						{
							paginator.println(CLIUtils.getMessageMap().getMessage("NOTVALIDINPUT_MESSAGE",new Object[]{Validator.POOL_NAME_VALIDATOR.toString()}));
						}
					}
				}
			}

			// The name can only be "-" when the rename was accepted and the user entered "-" at
			// the prompt.
			if (name.equals("-"))
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																	  new String[]{poolToImport.getName()}));
			}
			else
			{
				boolean									updateMask;
	
				// This question is asked even when the two masks are the same.
				updateMask = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_REPLACE_MASK_QUESTION",
																									 new String[]{existingPoolByID.getMask(),
																			   													 poolToImport.getMask()}));
	
				// One update call carries both changes; if both questions were declined, the pool
				// is reported as skipped and nothing is sent.
				if ((updateName) ||
					(updateMask))
				{
					boolean								success;
					
					if (!updateMask)
					{
						String							existingMask;
						
						existingMask = existingPoolByID.getMask();

						// When the mask change is declined, the existing mask map is copied into
						// the file's record, so updatePool sends the current mask; this changes
						// the record held in the file's pool list as well.
						poolToImport.setMaskMap(existingPoolByID.getMaskMap());
					}
					
					// The name sent here is the existing name, the file's name, or the one typed
					// at the prompt, and the ID is always the file's.
					success = updatePool(name,poolToImport.getID(),poolToImport,pQuota);
	
					if (success)
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_IMPORTED_POOL",
																			  new String[]{name}));
					}
					else
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
																				  new String[]{name}));
					}
				}
				else
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL",
							  	  									  new String[]{poolToImport.getName()}));					
				}	
			}
		}
	}
	
	/**
	 * Matches profiles by name only. A missing profile may be created, while an existing one is
	 * compared field by field and may be updated one field at a time. Grants are offered after a
	 * successful create, and in every case for a profile that already existed.
	 */
	public void importProfile(
				  			  ProfileInformation profileToImport,
				  			  GetPoolListCommandReply getPoolListCommandReply,
				  			  ListProfilesCommandReply listProfilesCommandReply,
				  			  ListHomePoolsCommandReply listHomePoolsCommandReply,
				  			  Vector poolsLoaded,
				  			  PrintStreamPaginator paginator
							 )
	throws 
		OutputSink.NoMoreOutput,
		IOException,
		AbortedException,
		ManageabilityClientException
	{
		ProfileInformation							existingProfileByName;

		paginator.println(addUnderLine(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_PROFILE_TABLE_HEADER"),'-'));
		// The home pool column shows a resolved name; see getHomePoolName for how it is found.
		paginator.println(getProfileTableRow(profileToImport,getHomePoolName(profileToImport,listHomePoolsCommandReply,getPoolListCommandReply)));
		existingProfileByName = listProfilesCommandReply.getProfile(profileToImport.getName());

		if (existingProfileByName == null)
		{
			boolean									create;

			paginator.println();

			create =
				ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE1_IMPORT_QUESTION",
																						new String[]{profileToImport.getName()}));

			if (create)
			{
				boolean success;
				
				// The file's capability map is passed unchanged, and a home pool ID not found in
				// the refreshed list is replaced with "default" inside createProfile.
				success = createProfile(profileToImport.getSecret(),
						                profileToImport.getName(),
						                profileToImport.isEnabled(),
						                profileToImport.getCapabilities(),
						                profileToImport.getHomePoolID(),
							  	  		getPoolListCommandReply);
				
				if (success)
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_PROFILE",
																		  new String[]{profileToImport.getName()}));
					// Grants are offered only after a successful create; a skipped or failed
					// create imports no grants.
					importGrantedRights(profileToImport,getPoolListCommandReply,poolsLoaded,paginator);
				}
				else
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
																		  new String[]{profileToImport.getName()}));				
				}	
			}
			else
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
				  													  new String[]{profileToImport.getName()}));
			}
		}
		else
		{
			// The listed profile is completed with its home pool ID and its secret from the server
			// before the comparison; the secret is null for "anonymous" or when it cannot be
			// retrieved.
			existingProfileByName.setHomePoolID(listHomePoolsCommandReply.getHomePoolID(existingProfileByName.getName()));
			existingProfileByName.setSecret(getProfileSecret(existingProfileByName.getName()));

			// The "identical" test checks the enabled state, the capabilities, the home pool and
			// the secret.
			if ((profileToImport.isEnabled() == existingProfileByName.isEnabled()) &&
			    (profileToImport.hasMonitorCapability() == existingProfileByName.hasMonitorCapability()) &&
			    (profileToImport.hasProfileMetadataCapability() == existingProfileByName.hasProfileMetadataCapability()) &&
			    (profileToImport.getHomePoolID().equals(existingProfileByName.getHomePoolID())) &&
				(Arrays.equals(profileToImport.getSecret(),existingProfileByName.getSecret())))
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2A_EXISTS_IDENTICAL"));
				paginator.println(getProfileTableRow(existingProfileByName,getHomePoolName(existingProfileByName,
																						   listHomePoolsCommandReply,
																						   getPoolListCommandReply)));
				paginator.println();
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2A_IDENTICAL",
																	  new String[]{profileToImport.getName()}));
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
																	  new String[]{profileToImport.getName()}));					
			}
			else
			{
				boolean								updateSecret;
				boolean								updateEnabledState;
				boolean								updateMonitorCapState;
                boolean                             updateProfileCapState;
				boolean								updateHomePool;
				boolean								success;
				
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_EXISTS"));
				paginator.println(getProfileTableRow(existingProfileByName,getHomePoolName(existingProfileByName,
																							   listHomePoolsCommandReply,
																							   getPoolListCommandReply)));
				paginator.println();

				// Each field starts as not-to-update and is asked about only when the file value
				// differs, so fields that match are never offered.
				updateSecret = false;
				if (!Arrays.equals(profileToImport.getSecret(),existingProfileByName.getSecret()))
				{
					updateSecret = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_SECRET_QUESTION"));
				}

				updateEnabledState = false;
				if (profileToImport.isEnabled() != existingProfileByName.isEnabled())
				{
					updateEnabledState = 
						ObtainAbortableConfirmationFromUser(
								CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_ENABLED_QUESTION",
																	new String[]{existingProfileByName.isEnabled() ? "yes" : "no",
																				 profileToImport.isEnabled() ? "yes" : "no"}));
				}

				updateMonitorCapState = false;
				if (profileToImport.hasMonitorCapability() != existingProfileByName.hasMonitorCapability())
				{
					updateMonitorCapState = 
						ObtainAbortableConfirmationFromUser(
								CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_MONITOR_QUESTION",
																	new String[]{existingProfileByName.hasMonitorCapability() ? "yes" : "no",
																				 profileToImport.hasMonitorCapability() ? "yes" : "no"}));
				}

                updateProfileCapState = false;
                if (profileToImport.hasProfileMetadataCapability() != 
                        existingProfileByName.hasProfileMetadataCapability())
                {
                    updateProfileCapState = 
                        ObtainAbortableConfirmationFromUser(
                                CLIUtils.getMessageMap().getMessage(
                                        "IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_PROFILE_QUESTION",
                                        new String[]{existingProfileByName.hasProfileMetadataCapability() ? "yes" : "no",
                                                     profileToImport.hasProfileMetadataCapability() ? "yes" : "no"}));
                }

				// A changed home pool is offered only when the file's home pool ID exists in the
				// refreshed pool list; otherwise only a warning is printed and the home pool is
				// left alone.
				updateHomePool = false;
				if (!profileToImport.getHomePoolID().equals(existingProfileByName.getHomePoolID()))
				{
					if (getPoolListCommandReply.getPoolByID(profileToImport.getHomePoolID()) != null)
					{
						updateHomePool = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_HOMEPOOL_QUESTION",
																												 new String[]{getHomePoolName(existingProfileByName,listHomePoolsCommandReply,getPoolListCommandReply),
																															  getHomePoolName(profileToImport,listHomePoolsCommandReply,getPoolListCommandReply)}));
					} else {
						getCLIState().getPaginator()
							.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2_HOMEPOOL_NOT_FOUND_WARNING"));
					}
				}


				// All accepted changes go out in one update: each accepted field takes the file's
				// value and every other field keeps the existing one.
				if ((updateSecret) ||
					(updateEnabledState) ||
					(updateHomePool) ||
					(updateMonitorCapState) || 
                    (updateProfileCapState))
				{
					byte[]								secret;
					boolean								enabledState;
					boolean								monitorCapState;
					boolean								profileCapState;
					String								homePoolId;

					secret = existingProfileByName.getSecret();
					if (updateSecret)
					{
						secret = profileToImport.getSecret();
					}

					enabledState = existingProfileByName.isEnabled();
					if (updateEnabledState)
					{
						enabledState = profileToImport.isEnabled();
					}
					
					monitorCapState = existingProfileByName.hasMonitorCapability();
					if (updateMonitorCapState)
					{
						monitorCapState = profileToImport.hasMonitorCapability();
					}

                    profileCapState = existingProfileByName.hasProfileMetadataCapability();
                    if (updateProfileCapState)
                    {
                        profileCapState = profileToImport.hasProfileMetadataCapability();
                    }
					
					// Stays null unless the home pool change was accepted, and that null is what
					// is passed to updateProfile.
					homePoolId = null;
					if (updateHomePool)
					{
						homePoolId = profileToImport.getHomePoolID();
					}
					
					// Both capability keys are always sent, as "on" or "off", so a capability that
					// was not changed is sent again with its existing value.
					Map vCapabilities = new TreeMap();
					vCapabilities.put("monitor",(monitorCapState ? "on" : "off"));
                    vCapabilities.put("profile-metadata",(profileCapState ? "on" : "off"));
					success = updateProfile(secret,existingProfileByName.getName(),enabledState,vCapabilities,homePoolId);

					if (success)
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_PROFILE",
																			  new String[]{existingProfileByName.getName()}));
					}
					else
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
																			  new String[]{existingProfileByName.getName()}));
					}
				}
				else
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE",
																		  new String[]{profileToImport.getName()}));
				}
			}

			// Runs whether the profile was identical, updated, declined or failed to update, so
			// grants can be imported for any existing profile.
			importGrantedRights(profileToImport,getPoolListCommandReply,poolsLoaded,paginator);					
		}
	}
	
	/**
	 * Visits every pool from the file and handles only those that exist on the cluster by ID and
	 * list this profile among their granted profiles. Matching is by ID, so a pool created in step
	 * one under a new name still matches.
	 */
	protected void importGrantedRights(ProfileInformation profileToImport,
									   GetPoolListCommandReply getPoolListCommandReply,
									   Vector importedPools,
									   PrintStreamPaginator paginator) 
	throws 
	OutputSink.NoMoreOutput, 
	IOException, 
	AbortedException, 
	ManageabilityClientException 
	{

		String						 						     importedGrants;
		Iterator							it;
		
		it = importedPools.iterator();
		
		while (it.hasNext())
		{
			PoolInformation						poolToImport;
			PoolInformation						existingPool;
			
			poolToImport = (PoolInformation) it.next();
			existingPool = getPoolListCommandReply.getPoolByID(poolToImport.getID());

			if (existingPool != null
					&& poolToImport.getGrantedProfileNames().contains(profileToImport.getName())) {
				// The grants to import come from the file's pool record, and the existing ones
				// come from the cluster's record for the same ID.
				importedGrants = poolToImport.getGrants(profileToImport.getName());
				importGrantedRights(existingPool.getID(),existingPool.getName(),profileToImport.getName(),
						existingPool.getGrants(profileToImport.getName()),importedGrants,paginator);
			}
		}
	}
	
	/**
	 * Compares one pool's existing grants for a profile with the file's grants and asks before
	 * writing; each outcome prints an imported or a skipped message.
	 */
	private void importGrantedRights(
									 String poolID,
									 String existingPoolName,
									 String profileName,
									 String existingGrants,
									 String importedGrants,
									 PrintStreamPaginator paginator) 
		throws 
			OutputSink.NoMoreOutput, 
			IOException, 
			AbortedException, 
			ManageabilityClientException
	{
		paginator.println();
		paginator.println(addUnderLine(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_POOLGRANT_TABLE_HEADER"),'-'));
		paginator.println(getPoolGrantsTableRow(existingPoolName,importedGrants));
		
		// Null, empty or dashes-only grants, such as "--", match no pattern character, so they
		// count as no grants and lead to the create question; any other character means grants
		// already exist.
		if ((existingGrants != null) && !existingGrants.matches("-*"))
		{
			paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE2_EXISTS",
																  new String[]{existingPoolName}));
			paginator.println(getPoolGrantsTableRow(existingPoolName,existingGrants));
			paginator.println();
			
			// Grant strings are compared exactly; when they are identical, nothing is sent.
			if (existingGrants.equals(importedGrants))
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE2_EXISTS_IDENTICAL",
																	  new String[]{existingPoolName,profileName}));
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_GRANTS",
																	  new String[]{existingPoolName,profileName}));
			}
			else
			{
				boolean									update;
			
				update = ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE2_REPLACE_GRANTS_QUESTION",
																								 new String[]{existingGrants,importedGrants}));

				if (update)
				{
					boolean success;
					// The file's grant string replaces the profile's grants on this pool in a
					// single call.
					success = setGrants(poolID,profileName,importedGrants);
					if (success)
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_GRANTS",
																			  new String[]{existingPoolName,profileName}));
					}
					else
					{
						paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_GRANTS",
																			  new String[]{existingPoolName,profileName}));
					}
				}
				else
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_GRANTS",
																		  new String[]{existingPoolName,profileName}));					
				}
			}
		}
		else
		{
			boolean									create;
						
			paginator.println();
			
			create = 
				ObtainAbortableConfirmationFromUser(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE1_IMPORT_QUESTION",
																						new String[]{existingPoolName,profileName}));
		
			if (create)
			{
				boolean									success;
			
				// The same call as the replace path; only the question and the messages differ.
				success = setGrants(poolID,profileName,importedGrants);
			
				if (success)
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_GRANTS",
																		  new String[]{existingPoolName,profileName}));
				}
				else
				{
					paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_GRANTS",
																		  new String[]{existingPoolName,profileName}));
				}
			}
			else
			{
				paginator.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_GRANTS",
																	  new String[]{existingPoolName,profileName}));
			}			
		}
	}
	
	/**
	 * Uses the profile's own home pool ID, or, when that is null or blank, the one from the
	 * home-pool listing. "cluster" and "default" are returned as they are, any other ID is mapped
	 * to its pool name, and anything unresolved gives "<not found>".
	 */
	protected String getHomePoolName(ProfileInformation profile,
									 ListHomePoolsCommandReply listHomePoolsCommandReply,
									 GetPoolListCommandReply getPoolListCommandReply)
	{
		String								id;
		
		id = profile.getHomePoolID();
		
		if ((id == null) || (id.trim().length() == 0))
		{
			id = listHomePoolsCommandReply.getHomePoolID(profile.getName());
		}

		if (id != null)
		{
			// These two IDs are returned directly because they are not looked up as entries of the
			// pool list.
			if ((id.equals("cluster")) ||
				(id.equals("default")))
			{
				return id;
			}
			else
			{
				Collection				pools;
				Iterator				it;
				
				pools = getPoolListCommandReply.getPools();
				
				it = pools.iterator();
				
				while (it.hasNext())
				{
					PoolInformation								poolInformation;
					
					poolInformation = (PoolInformation) it.next();
					
					if (id.equals(poolInformation.getID()))
					{
						return poolInformation.getName();
					}
				}
			}
		}
		
		return "<not found>";
	}

	/**
	 * The default answer is yes, and the recogniser accepts only yes, no and abort. Yes returns
	 * true, abort throws AbortedException, and anything else returns false.
	 */
	protected boolean ObtainAbortableConfirmationFromUser(String prompt) throws IOException, AbortedException
	{
		String						vResultString;

		// The paginator is reset before each question.
		getCLIState().getPaginator().Reset();
		vResultString = CLIUtils.ObtainStringFromUser(prompt,
												      CLIUtils.YES_RECOGNISABLE.getName(),
												      new Recogniser(new Recognisable[]{CLIUtils.YES_RECOGNISABLE,CLIUtils.NO_RECOGNISABLE,CLIUtils.ABORT_RECOGNISABLE}),
												      getKeyboardReader(),
												      getCLIState().getOutput());

		if (vResultString.equalsIgnoreCase(CLIUtils.YES_RECOGNISABLE.getName()))
		{
			return true;
		}
		else if (vResultString.equalsIgnoreCase(CLIUtils.ABORT_RECOGNISABLE.getName()))
		{
			throw new AbortedException();
		}
		else
		{
			return false;
		}
	}
	
	protected boolean createPool(String name,
								 String id,
								 PoolInformation pPoolInfo,
								 Long pQuota) 
	throws 
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		ManageabilityCommandResult commandResult;
		
		// The add call takes the name before the ID, which is the reverse of the update call; a
		// failed add, as reported by printCommandResult, returns false before any quota is
		// touched.
		commandResult = getManageabilityClient().IssueAddPoolCommand(name,id,pPoolInfo.getMask());
		
		if (!CLIUtils.printCommandResult(commandResult, getCLIState().getPaginator()))
		{
			return false;
		}		

		if (pQuota != null)
		{
			// A positive quota is set, while zero or a negative value removes the pool's quota; a
			// null quota skips this whole block.
			if (pQuota > 0)
			{
				commandResult = getManageabilityClient().IssueSetPoolQuota(id,pQuota);
			}
			else
			{
				commandResult = getManageabilityClient().IssueRemovePoolQuota(id);
			}

	        for(int i=0; i < commandResult.getNumberOfReplies(); i++) 
	        {
	        	ManageabilityCommandReply vCurrentReply;
	        	
	            vCurrentReply = commandResult.getReply(i);
	            
	            String vCommandStatus;
	            vCommandStatus = vCurrentReply.getCommandStatus();
	            
	            if (!vCommandStatus.equalsIgnoreCase("OK")) 
	            {
	                String vMappedCommandStatus;
	                vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);

	                getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + vMappedCommandStatus);
	                
	                return false;
	            }
	        }
	        
	        return updatePoolQuota(id,pQuota);
		}
		
        return true;
	}
	
	/**
	 * The update call takes the ID before the name, unlike the add call. The quota is applied only
	 * after the update succeeds.
	 */
	protected boolean updatePool(String name,
							     String id,
							     PoolInformation pPoolInfo,
							     Long pQuota) 
	throws 
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		ManageabilityCommandResult commandResult;

		commandResult = getManageabilityClient().IssueUpdatePoolCommand(id,name,pPoolInfo.getMask());
		
		if (!CLIUtils.printCommandResult(commandResult, getCLIState().getPaginator()))
		{
			return false;
		}		

		return updatePoolQuota(id,pQuota);
	}

	/**
	 * A null quota leaves the quota alone and returns true without any call; for example, a file
	 * with no capacity entry for the pool.
	 */
	private boolean updatePoolQuota(String pPoolID,
									Long pQuota) 
	throws 
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		if (pQuota != null)
		{
			ManageabilityCommandResult commandResult;
			
			// The same rule as in createPool: for example, 500 sets a quota of 500, while 0
			// removes the quota.
			if (pQuota > 0)
			{
				commandResult = getManageabilityClient().IssueSetPoolQuota(pPoolID,pQuota);
			}
			else
			{
				commandResult = getManageabilityClient().IssueRemovePoolQuota(pPoolID);
			}

	        // Every reply must report "OK", compared without regard to case; the first other
	        // status is mapped through the remote manager message map, printed after the
	        // command-failed text, and makes this method return false.
	        for(int i=0; i < commandResult.getNumberOfReplies(); i++) 
	        {
	        	ManageabilityCommandReply vCurrentReply;
	        	
	            vCurrentReply = commandResult.getReply(i);
	            
	            String vCommandStatus;
	            vCommandStatus = vCurrentReply.getCommandStatus();
	            
	            if (!vCommandStatus.equalsIgnoreCase("OK")) 
	            {
	                String vMappedCommandStatus;
	                vMappedCommandStatus = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);

	                getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + vMappedCommandStatus);
	                
	                return false;
	            }
	        }
		}
        
        return true;		
	}

	/**
	 * Create a definition of a profile, given the data required by the profile.
	 * Falls back to the default home pool if the given one does not exist.
	 *
	 * @param secret                  The profile secret.
	 * @param profileName             The profile name.
	 * @param enabled                 Whether the profile is enabled.
	 * @param capabilities            The profile capabilities.
	 * @param homePoolID              The ID of the home pool.
	 * @param getPoolListCommandReply The current list of pools.
	 *
	 * @throws ManageabilityClientException if the command fails
	 * @throws OutputSink.NoMoreOutput if screen paging has been terminated
	 */
	protected boolean createProfile(byte[] secret,
						    		String profileName,
									boolean enabled,
									Map capabilities,
						    		String homePoolID,
						    		GetPoolListCommandReply getPoolListCommandReply) 
	throws 
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		try 
		{
			PoolInformation						pool;
			
			// The home pool is checked against the list passed in, which step two supplies after
			// re-fetching it following step one.
			pool = getPoolListCommandReply.getPoolByID(homePoolID);
	
			if (pool == null)
			{
				getCLIState().getPaginator()
					.println(CLIUtils.getMessageMap().getMessage("IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE1_HOMEPOOL_NOT_FOUND_WARNING"));
				
				// Falls back to "default", as the Javadoc states, and the warning is printed
				// before the create call.
				homePoolID = "default";
			}		
			
			// Returns whatever the shared create helper reports; its checked exceptions are turned
			// into printed messages below.
			return	CLICreateProfileFunction.createProfile(
					secret,
					profileName,
					enabled,
					capabilities,
					homePoolID,
					null,
					getCLIState(),
					getManageabilityClient());
		}
		catch(IOException ioe) 
		{
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not read profile information");
		} // catch(IOException ioe)
		catch (EncryptionException ee) 
		{ 
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not encrypt secret"); 
		}
		catch(NoSuchAlgorithmException nsae) 
		{
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not find suitable algorithm to encrypt secret");
		} // catch(NoSuchAlgorithmException nsae)
		catch(PayloadException pe) 
		{
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not encrypt secret");
		} // catch(PayloadException pe)
		
		// When one of the caught exceptions above occurs, the message is printed and false is
		// returned, so the caller reports the profile as skipped and does not import its
		// grants.
		return false;
	}

	protected boolean updateProfile(byte[] secret,
									String profileName,
									boolean enabled,
									Map capabilities,
									String homePoolId)
	throws 
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		try 
		{
			// The shared helper takes the home pool ID before the capabilities, which is the
			// reverse of this method's parameter order.
			return	
				CLIUpdateProfileFunction.updateProfile(secret, profileName,
			                enabled,
                            homePoolId, capabilities, getCLIState(),
                            getManageabilityClient());
		}
		catch(IOException ioe) { 
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not read profile information");
		} // catch(IOException ioe)
		catch (EncryptionException ee) { 
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not encrypt secret"); 
		}
		catch(NoSuchAlgorithmException nsae) {
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not find suitable algorithm to encrypt secret");
		} // catch(NoSuchAlgorithmException nsae)
		catch(PayloadException pe) {
			getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "could not encrypt secret");
		} // catch(PayloadException pe)
		
		// As in createProfile, a caught exception prints a message and returns false, so the
		// caller reports the profile as skipped.
		return false;
	}
	
	/**
	 * Returns true only when printCommandResult reports the set-grants command as successful.
	 */
	private boolean setGrants(             String poolID,
            							   String profileName,
            							   String importedGrants)
	throws 
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		ManageabilityCommandResult commandResult;

		commandResult = getManageabilityClient().IssueSetGrantsCommand(poolID,profileName,importedGrants);
		
		return CLIUtils.printCommandResult(commandResult, getCLIState().getPaginator());
	}
	
	/**
	 * Builds one row with the name padded to 21, the ID to 41, the mask to 8 and the
	 * granted-profile count right-aligned in 8. Characters of the name beyond the first 21
	 * continue on following lines indented by one space, advancing 20 at a time; for example, a
	 * 45-character name leaves 24, giving continuation lines that start at offsets 21 and 41.
	 */
	private static String getPoolTableRow(PoolInformation pool)
	{
		StringBuffer				sb;
		
		sb = new StringBuffer();
		
		sb.append(FormatUtils.Pad(pool.getName(),21));
		sb.append(FormatUtils.Pad(pool.getID(),41));
		sb.append(FormatUtils.Pad(pool.getMask(),8));
		sb.append(FormatUtils.RightAlign(pool.getGrantedProfileNames().size() + "",8));
		sb.append("\n");
		
		if (pool.getName().length() > 21)
		{
			String								vRemaining;

			vRemaining = pool.getName().substring(21);

			while (vRemaining != null)
			{
				sb.append(" " + FormatUtils.Pad(vRemaining,20) + "\n");

				if (vRemaining.length() > 20)
				{
					vRemaining = vRemaining.substring(20);
				}
				else
				{
					vRemaining = null;
				}
			}
		}

		return sb.toString();		
	}

	/**
	 * Builds one row with the name padded to 28, the home pool name to 16, a type column of 13
	 * ("Cluster" only when the home pool name is "cluster", otherwise "Access"), enabled padded to
	 * 11, and then the monitor capability. Names longer than 28 continue in steps of 27; the
	 * profile-metadata capability is not shown.
	 */
	protected String getProfileTableRow(ProfileInformation profile,
									String profileHomePoolName)
	{
		StringBuffer					sb;
		
		sb = new StringBuffer();
		
		sb.append(FormatUtils.Pad(profile.getName(),28));
		sb.append(FormatUtils.Pad(profileHomePoolName,16));
		
		if ("cluster".equals(profileHomePoolName))
		{
			sb.append(FormatUtils.Pad("Cluster",13));
		}
		else
		{
			sb.append(FormatUtils.Pad("Access",13));
		}
		
		sb.append(FormatUtils.Pad(profile.isEnabled() ? "yes" : "no",11));
		sb.append(profile.hasMonitorCapability() ? "yes" : "no");
		sb.append("\n");
		
		if (profile.getName().length() > 28)
		{
			String								vRemaining;

			vRemaining = profile.getName().substring(28);

			while (vRemaining != null)
			{
				sb.append(" " + FormatUtils.Pad(vRemaining,27) + "\n");

				if (vRemaining.length() > 27)
				{
					vRemaining = vRemaining.substring(27);
				}
				else
				{
					vRemaining = null;
				}
			}
		}

		return sb.toString();		
	}

	/**
	 * The pool name is padded to 31 and followed by the grant string as it is. Names longer than
	 * 31 continue in steps of 30, in the same way as the pool row.
	 */
	private static String getPoolGrantsTableRow(String poolName,
												String importedGrants)
	{
		StringBuffer				sb;
		
		sb = new StringBuffer();
		
		sb.append(FormatUtils.Pad(poolName,31));
		sb.append(importedGrants);
		sb.append("\n");
		
		if (poolName.length() > 31)
		{
			String								vRemaining;

			vRemaining = poolName.substring(31);

			while (vRemaining != null)
			{
				sb.append(" " + FormatUtils.Pad(vRemaining,30) + "\n");

				if (vRemaining.length() > 30)
				{
					vRemaining = vRemaining.substring(30);
				} 
				else
				{
					vRemaining = null;
				}
			}
		}

		return sb.toString();		
	}

	/**
	 * Returns the heading, a newline, and then as many copies of c as the heading has characters,
	 * with no trailing newline; for example, "Step" with '=' gives "Step\n====".
	 */
	protected String addUnderLine(String heading,char c)
	{
		StringBuffer					sb;
		
		sb = new StringBuffer();
		
		sb.append(heading);
		sb.append("\n");
		
		int					length;
		
		length = heading.length();
		
		char[]				chars;
		
		chars = new char[length];
		
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = c;
		}
		
		sb.append(new String(chars));
		
		return sb.toString();
	}
	
	/**
	 * The "anonymous" profile returns null without any server call. Other profiles have their
	 * decrypted secret read with the current CLI session's username and password, and a null
	 * result or a client exception prints a warning and returns null, which importProfile then
	 * uses in its secret comparison.
	 */
	protected byte[] getProfileSecret(String profileName) throws OutputSink.NoMoreOutput
	{
		if (("anonymous").equals(profileName))
		{
			return null;
		}
		
		try 
		{
			byte[]									secret;
			
			secret = 
				ApiProfileUtils.RetrieveProfileSecretDecrypted(
					getManageabilityClient(),
					profileName,
					getCLIState().getUsername(),
					getCLIState().getPassword());
	
			if (secret == null)
			{
				getCLIState().getPaginator().println("Warning: Failed to retrieve secret of profile " + profileName + "." + "\n"+
						"Skipping profile " + profileName + ".");
	
				return null;
			}
			else
			{
				return secret;
			}
		}
		catch (ManageabilityClientException e)
		{
			getCLIState().getPaginator().println("Warning: Failed to retrieve secret of profile " + profileName + "." + "\n" + e.getMessage() + "\n" + "Skipping profile " + profileName + ".");
			return null;
		}
	}
}
