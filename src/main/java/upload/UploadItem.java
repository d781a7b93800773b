/*
 * Plain mutable fields that callers set directly; nothing here checks which of filePath and data
 * is filled.
 */
package upload;

/**
 * One file for OssUploader: a pre-signed url and either bytes in memory or a file. The name says
 * what it is: "livePhoto", "liveVideo" or an action name.
 */
public class UploadItem {
    public String name;
    public String url;
    public String filePath;
    public byte[] data;
}
