/*
 * Dialog that lets the user pick a target folder and a file-naming scheme, then copies one comic
 * page into that folder. setEntryInfo must run before the dialog is shown, because onViewCreated
 * and the static saveImage read the page source, index, entry name and comic name it stores.
 * onViewCreated restores the folder and naming choices from shared preferences and wires the save
 * button; it can also start a SaveImageThread straight away. saveImage works only from the
 * dialog's fields and the app settings, and reports its outcome as an int code.
 */
package app.saveimage;

import app.download2.ReaderUtils;
import app.download2.StorageEntry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.comic.ComicReader;
import app.comic.model.FileHeader;
import app.download.MultiCallback;
import app.model.ParsedFileName;
import androidx.documentfile.provider.DocumentFile;
import app.documents.DocumentFileUtils;
import app.ui3.BaseDialogFragment;
import app.ui5.ClickDispatcher;
import app.reader.ActionClickListener;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveImageDialog extends BaseDialogFragment {
	
	/**
	 * Filled in onViewCreated from the stored path or the default Pictures folder; if it is null,
	 * saveImage returns 1.
	 */
	public FileHeader targetFolder;
	
	public ComicReader item;
	public int pageIndex;
	public String entryName, comicName;
	
	/**
	 * True only for sources whose extension is "folder"; in that case saveImage never recreates
	 * the entry's subfolders.
	 */
	public boolean folderMode = false;
	public boolean autoSave = false;
	
	//region layout
	public View rootView;
	@Override
	public boolean isWideLayout() {
		return false;
	}
	@Override
	public void setupContent(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.plugin_save_image_dialog, container, true);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		
		FolderSelectorView folderSelector = view.findViewById(R.id.folder_selector);
		
		folderSelector.setOnClickListener(new ClickDispatcher(folderSelector, 1, getActivity()));
		
		// With no stored path, the default is the Pictures/Kuro Reader folder under the primary
		// volume's id. If the id is /storage/emulated/0, that gives
		// /storage/emulated/0/Pictures/Kuro Reader, which is created when missing.
		String default_dir = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
				.getString("save_image_path", null);
		
		if (default_dir == null) {
			StorageEntry primaryExternalStorage = ReaderUtils.getPrimaryVolume(this.getContext());
			default_dir = primaryExternalStorage.id + "/" +
					Environment.DIRECTORY_PICTURES + "/Kuro Reader";
			if (!new File(default_dir).exists()) {
				try {
					new File(default_dir).mkdirs();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		this.targetFolder = FileHeader.parse(default_dir);
		
		folderSelector.setDefaultFolder(this.targetFolder);
		folderSelector.setOnPathChangeListener(new MultiCallback(1, this));
		
		// Selects the radio option that matches the stored naming scheme; an unknown value leaves
		// nothing checked. Only the custom scheme enables the prefix field.
		switch (((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
				.getString("save_image_naming", "original")) {
			case "original":
				((RadioGroup) rootView.findViewById(R.id.naming_group))
						.check(R.id.option_1);
				break;
			case "custom_prefix":
				((RadioGroup) rootView.findViewById(R.id.naming_group))
						.check(R.id.option_2);
				
				rootView.findViewById(R.id.custom_prefix).setEnabled(true);
				break;
			case "comic_prefix":
				((RadioGroup) rootView.findViewById(R.id.naming_group))
						.check(R.id.option_3);
				break;
			case "filename_prefix":
				((RadioGroup) rootView.findViewById(R.id.naming_group))
						.check(R.id.option_4);
				break;
		}
		
		((RadioGroup) view.findViewById(R.id.naming_group))
				.setOnCheckedChangeListener(namingListener);
		
		((EditText) view.findViewById(R.id.custom_prefix)).setText(
				((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
						.getString("save_image_custom_prefix", "")
		);
		
		saveButton = view.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new ActionClickListener(this, 1, view));
		
		
		// The immediate save happens only when the dialog was opened with autoSave and the
		// disable-dialog setting is on. The buttons are hidden and a status line is shown while
		// the thread runs.
		if (autoSave && KuroReaderApp.getInstance().settings.getBoolean("save_image_disable_dialog", false)) {
			rootView.findViewById(R.id.bottom_pannel).setVisibility(View.GONE);
			rootView.findViewById(R.id.status_text).setVisibility(View.VISIBLE);
			new SaveImageThread(this, 1).start();
		}
	}
	//endregion
	
	public void setEntryInfo(ComicReader item, int pageIndex,
							 String entryName, String comicName) {
		this.item = item;
		this.pageIndex = pageIndex;
		this.entryName = entryName;
		this.comicName = comicName;
		
		// folderMode is never reset here; it relies on the field's false default in a new
		// instance.
		if (item.extension.equals("folder"))
			this.folderMode = true;
	}
	
	public MaterialButton saveButton;
	
	public final OptionCheckListener namingListener = new OptionCheckListener(0, this);
	
	//region background task
	public static int saveImage(SaveImageDialog sourceDialog) {
		int result = 3;
		
		if (sourceDialog.targetFolder == null)
			return 1;
		else {
			boolean hasWritePermission = false;
			
			// Provider 0 checks plain file writability, except on Android 11+ without all-files
			// access, where document-tree access is checked. Provider 5 always checks
			// document-tree access, and any other provider leaves the flag false.
			final int provider = sourceDialog.targetFolder.provider;
			
			if (provider == 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					if (!Environment.isExternalStorageManager())
						hasWritePermission = DocumentFileUtils.hasWriteAccess(sourceDialog.targetFolder.path);
					else
						hasWritePermission = sourceDialog.targetFolder.toFile().canWrite();
				} else
					hasWritePermission = sourceDialog.targetFolder.toFile().canWrite();
			} else if (provider == 5) {
				hasWritePermission = DocumentFileUtils.hasWriteAccess(sourceDialog.targetFolder.path);
			}
			
			if (!hasWritePermission) {
				// Reached only without permission; a provider-5 path that starts with a volume id
				// falls through to 4, any other provider-5 path gives 6.
				if (sourceDialog.targetFolder.provider == 5) {
					boolean hasRootAccess = false;
					if (sourceDialog.targetFolder.provider == 5) {
						for (StorageEntry s : ReaderUtils.getStorageVolumes(KuroReaderApp.getInstance().getApplicationContext())) {
							if (sourceDialog.targetFolder.path.startsWith(s.id)) {
								hasRootAccess = true;
								break;
							}
						}
					}
					
					if (!hasRootAccess)
						return 6;
				}
				
				return 4;
			} else {
				String currentFolder = sourceDialog.targetFolder.path;
				
				// A subfolder named after the comic is added, with a slash ensured between them,
				// so /x/Pictures plus One gives /x/Pictures/One/.
				if (KuroReaderApp.getInstance().settings.getBoolean("save_image_create_subfolder",
						true)) {
					if (currentFolder.charAt(currentFolder.length() - 1) != '/')
						currentFolder += "/";
					
					currentFolder += sourceDialog.comicName;
					currentFolder += "/";
					
					boolean remove_task_result = false;
					final int provider1 = sourceDialog.targetFolder.provider;
					
					if (provider1 == 0) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							if (!Environment.isExternalStorageManager())
								remove_task_result = DocumentFileUtils.createDirectory(sourceDialog.getContext(), currentFolder);
							else
								remove_task_result = createNormalDirectory(currentFolder);
						} else
							remove_task_result = createNormalDirectory(currentFolder);
					} else if (provider1 == 5) {
						remove_task_result = DocumentFileUtils.createDirectory(sourceDialog.getContext(), currentFolder);
					}
					
					if (!remove_task_result)
						return 5;
				}
				
				boolean fileReplace = KuroReaderApp.getInstance().settings.getBoolean("save_image_replace_file", true);
				
				String naming_type = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
						.getString("save_image_naming", "original");
				// The output name keeps only the entry's last segment, so ch1/001.jpg becomes
				// 001.jpg. When keep-folders is on for an archive, appendPath keeps ch1/ in front
				// of the name.
				String fileName = sourceDialog.entryName;
				
				if (fileName.contains("/"))
					fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				
				String appendPath = "";
				
				if (KuroReaderApp.getInstance().settings.getBoolean("save_image_keep_folders", false) &&
						sourceDialog.entryName.contains("/") && !sourceDialog.folderMode)
					appendPath = sourceDialog.entryName.substring(0, sourceDialog.entryName.lastIndexOf("/") + 1);
				
				File item = new File(sourceDialog.item.filePath);
				
				// With appendPath ch1/, the custom prefix p_ gives ch1/p_001.jpg, and
				// filename_prefix for One.cbz gives ch1/One_001.jpg. An unknown scheme leaves just
				// 001.jpg, without appendPath.
				switch (naming_type) {
					case "original":
						fileName = appendPath + fileName;
						break;
					case "custom_prefix":
						fileName = appendPath
								+ ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
										.getString("save_image_custom_prefix", "")
								+ fileName;
						break;
					case "comic_prefix":
						String parsed_comic_name = Utils.buildSeriesTitle(
								ParsedFileName.parse(item.getName()),
								new File(sourceDialog.item.filePath));
						
						fileName = appendPath + parsed_comic_name + "_" + fileName;
						break;
					case "filename_prefix":
						String comic_name = item.getName();
						
						if (comic_name.contains("."))
							comic_name = comic_name.substring(0, comic_name.lastIndexOf("."));
						
						fileName = appendPath + comic_name + "_" + fileName;
						break;
				}
				
				// Canonical paths are compared, so a name whose ../ parts lead out of
				// currentFolder is not written and the call returns 3.
				if (!isInsideFolder(currentFolder, fileName))
					return result;
				
				// The existence test uses a plain File even when the write itself will go through
				// document URIs.
				if (fileReplace || !new File(currentFolder, fileName).exists()) {
					InputStream istr = null;
					OutputStream stream = null;
					
					// Chooses document-URI writing under the same conditions that made the
					// permission check use DocumentFileUtils.
					boolean saf = sourceDialog.targetFolder.provider == 5 ||
							(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager());
					
					// With a kept entry subfolder, the file goes into that subfolder, created the
					// same way as the comic subfolder.
					String outputFolder = currentFolder;
					if (!appendPath.isEmpty()) {
						// For /x/One/ plus ch1/001.jpg, the parent is /x/One/ch1.
						outputFolder = new File(currentFolder, fileName).getParent();
						boolean folderCreated = saf
								? DocumentFileUtils.createDirectory(sourceDialog.getContext(), outputFolder)
								: createNormalDirectory(outputFolder);
						if (!folderCreated)
							return 5;
					}
					
					if (saf) {
						Uri currentDirectory = DocumentFileUtils.toDocumentUri(outputFolder);
						
						DocumentFile output_file = null;
						DocumentFile output_folder = null;
						
						if (currentDirectory != null && sourceDialog.getContext() != null) {
							output_folder = DocumentFile.fromTreeUri(sourceDialog.getContext(), currentDirectory);
							
							String type = "*/*";
							
							if (fileName != null) {
								if (fileName.endsWith("jpg") || fileName.endsWith("jpeg"))
									type = "image/jpeg";
								else if (fileName.endsWith("png"))
									type = "image/png";
								else if (fileName.endsWith("webp"))
									type = "image/webp";
								else if (fileName.endsWith("gif"))
									type = "image/gif";
								else if (fileName.endsWith("bmp"))
									type = "image/bmp";
							}
							
							output_file = output_folder.createFile(type, new File(fileName).getName());
						}
						
						// Returns 3 when the folder has no document URI, the context is gone, or
						// the file could not be created.
						if (currentDirectory == null || output_file == null)
							return result;
						
						try {
							stream = sourceDialog.getContext().getContentResolver().openOutputStream(
									output_file.getUri());
						} catch (Exception e1) {
							e1.printStackTrace();
							KuroReaderApp.getInstance().broadcastLog("SaveImagePlugin -> SAF = createOutputStream : " +
									e1.getMessage());
						}
					} else {
						try {
							stream = new FileOutputStream(new File(currentFolder, fileName));
						} catch (Exception e1) {
							e1.printStackTrace();
							KuroReaderApp.getInstance().broadcastLog("SaveImagePlugin -> createOutputStream : " +
									e1.getMessage());
						}
					}
					
					try {
						// Double-page sources build their stream through
						// ReaderUtils.createPageStream; any failure leaves istr null and ends in
						// the no-stream branch below.
						if (sourceDialog.item.doublePage)
							istr = ReaderUtils.createPageStream(sourceDialog.pageIndex,
									sourceDialog.item);
						else
							istr = sourceDialog.item.openPageStream(sourceDialog.pageIndex);
					} catch (Exception ignored) {
					}
					
					if (stream != null && istr != null) {
						try {
							// Copies in 1 MiB chunks until read returns -1.
							byte[] buffer = new byte[1024 * 1024];
							int bytes = 0;
							
							while (true) {
								bytes = istr.read(buffer);
								if (bytes < 0)
									break;
								else
									stream.write(buffer, 0, bytes);
							}
							
							stream.close();
							istr.close();
						} catch (Exception ex) {
							ex.printStackTrace();
							try {
								stream.close();
							} catch (Exception ignored) {
							}
							try {
								istr.close();
							} catch (Exception ignored) {
							}
							// After closing both streams on a copy error, returns 3 and skips the
							// media-scanner broadcast.
							return result;
						}
						
						// Asks the media scanner to index the new file through a file URI built
						// from the target path; this is skipped once the dialog has no activity.
						Context context = sourceDialog.getActivity();
						
						if (context != null)
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.fromFile(new File(currentFolder, fileName))));
						
						result = 0;
					} else {
						// One of the streams could not be opened, so whichever did open is closed
						// and the result stays 3.
						try {
							if (stream != null)
								stream.close();
							if (istr != null)
								istr.close();
						} catch (Exception ignored) {
						}
					}
				} else
					result = 2;
			}
		}
		
		return result;
	}
	
	/**
	 * A separator is appended to the base path, so /a/b does not count as containing /a/bc/x. An
	 * IOException from canonicalisation counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Returns true for an existing directory; otherwise it returns the result of mkdirs, which is
	 * false when a regular file already occupies the path.
	 */
	static boolean createNormalDirectory(String directory_path) {
		File new_directory = new File(directory_path);
		
		if (!new_directory.exists() || !new_directory.isDirectory())
			return new_directory.mkdirs();
		
		return true;
	}
	
	//endregion
}
