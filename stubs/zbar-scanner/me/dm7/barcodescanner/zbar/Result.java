// Stand-in for the dm77 barcode scanner's me.dm7.barcodescanner.zbar.Result: the text of a scanned
// code.
package me.dm7.barcodescanner.zbar;

public class Result {
    private String mContents;

    public String getContents() {
        return mContents;
    }

    public void setContents(String contents) {
        mContents = contents;
    }
}
