package com.demo.imageresizer.dialog;

/**
 * A colour dialog that AVEWriteAddTextActivity keeps a field of but never opens; its colours are
 * picked through ColorPickerDialogBuilder instead.
 */
public class AVEAmbilWarnaDialog {
}
