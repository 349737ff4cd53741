package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Results of a multi-file upload, handed to the page as JSON. The field names are the keys.
 */
public class FileUploadResultListData {

    private String upload_request_count;
    private String upload_success_count;
    private ArrayList<FileUploadResult> upload_result_list;

    public void setUpload_request_count(String upload_request_count) {
        this.upload_request_count = upload_request_count;
    }

    public void setUpload_success_count(String upload_success_count) {
        this.upload_success_count = upload_success_count;
    }

    public void setUpload_result_list(ArrayList<FileUploadResult> upload_result_list) {
        this.upload_result_list = upload_result_list;
    }
}
