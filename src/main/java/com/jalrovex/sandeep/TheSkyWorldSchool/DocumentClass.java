/*
 * Holds one document entry, made of its date, description, attached file link and file name, all
 * set once by the constructor and read back through getters. The document list shows the first two
 * fields and passes all four to the detail screen.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class DocumentClass {
    private String DocumentDate;
    private String DocumentDescription;
    private String AttachedFile;
    private String fileName;
    public DocumentClass(String DocumentDate, String DocumentDescription,String AttachedFile,String filename) {
        this.DocumentDate=DocumentDate;
        this.DocumentDescription=DocumentDescription;
        this.AttachedFile=AttachedFile;
        this.fileName=filename;
    }

    public String getDocumentDate() {
        return DocumentDate;
    }

    public String getDocumentDescription() {
        return DocumentDescription;
    }
    public String getAttachedFile() {
        return AttachedFile;
    }
    public String getfilename() {
        return fileName;
    }
}
