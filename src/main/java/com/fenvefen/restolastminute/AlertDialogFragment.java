package com.fenvefen.restolastminute;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertDialogFragment extends DialogFragment {

    private static final int UNSPECIFIED = 0;

    private int selectedChoiceIndex = 0;

    private boolean[] selectedMultipleChoices = new boolean[]{};

    static AlertDialogFragment newInstance(int tag) {
        AlertDialogFragment o = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        o.setArguments(args);
        o.setCancelable(false);
        return o;
    }

    // region builders

    public AlertDialogFragment setTitle(int value) {
        getArguments().putInt("titleId", value);
        return this;
    }

    public AlertDialogFragment setTitle(String value) {
        getArguments().putString("title", value);
        return this;
    }

    public AlertDialogFragment setMessage(int value) {
        getArguments().putInt("messageId", value);
        return this;
    }

    public AlertDialogFragment setMessage(String value) {
        getArguments().putString("message", value);
        return this;
    }

    public AlertDialogFragment setSingleChoiceItems(String[] value) {
        getArguments().putStringArray("singleChoiceItems", value);
        return this;
    }

    public AlertDialogFragment setMultipleChoiceItems(String[] value) {
        getArguments().putStringArray("multipleChoiceItems", value);
        return this;
    }

    public AlertDialogFragment setPositiveButton(int value) {
        getArguments().putInt("positive", value);
        return this;
    }

    public AlertDialogFragment setNegativeButton(int value) {
        getArguments().putInt("negative", value);
        return this;
    }

    // endregion

    public void show(RestoActivity activity) {
        show(activity.getSupportFragmentManager(), String.valueOf(getArguments().getInt("tag")));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int tag = getArguments().getInt("tag", UNSPECIFIED);
        final int titleId = getArguments().getInt("titleId", UNSPECIFIED);
        final String title = getArguments().getString("title");
        final int messageId = getArguments().getInt("messageId", UNSPECIFIED);
        final String message = getArguments().getString("message");
        final String[] singleChoiceItems = getArguments().getStringArray("singleChoiceItems");
        final String[] multipleChoiceItems = getArguments().getStringArray("multipleChoiceItems");
        final int positiveButtonId = getArguments().getInt("positive", UNSPECIFIED);
        final int negativeButtonId = getArguments().getInt("negative", UNSPECIFIED);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
        builder.setCancelable(false);

        // with choice items, the message is used as the title
        if (multipleChoiceItems != null) {
            if (message != null) {
                builder.setTitle(message);
            } else if (messageId != UNSPECIFIED) {
                builder.setTitle(messageId);
            }
            selectedMultipleChoices = new boolean[multipleChoiceItems.length];
            Arrays.fill(selectedMultipleChoices, false);
            builder.setMultiChoiceItems(multipleChoiceItems, null, (dialog, which, isChecked) -> {
                Callback callback = resolveCallback();
                if (callback == null) {
                    return;
                }
                selectedMultipleChoices[which] = isChecked;
            });

        } else if (singleChoiceItems != null) {
            if (message != null) {
                builder.setTitle(message);
            } else if (messageId != UNSPECIFIED) {
                builder.setTitle(messageId);
            }
            selectedChoiceIndex = 0;
            builder.setSingleChoiceItems(singleChoiceItems, 0, (dialog, which) -> {
                Callback callback = resolveCallback();
                if (callback == null) {
                    return;
                }
                selectedChoiceIndex = which;
            });

        } else {
            // no choices
            if (title != null) {
                builder.setTitle(title);
            } else if (titleId != UNSPECIFIED) {
                builder.setTitle(titleId);
            }

            if (message != null) {
                builder.setMessage(message);
            } else if (messageId != UNSPECIFIED) {
                builder.setMessage(messageId);
            }
        }

        // positive action
        if (positiveButtonId != UNSPECIFIED) {
            builder.setPositiveButton(positiveButtonId, (dialog, which) -> {
                Callback callback = resolveCallback();
                if (callback == null) {
                    return;
                }

                if (multipleChoiceItems != null) {
                    List<String> selectedValues = new ArrayList<>();
                    for (int i = 0; i < multipleChoiceItems.length; i++) {
                        if (selectedMultipleChoices[i]) {
                            selectedValues.add(multipleChoiceItems[i]);
                        }
                    }
                    callback.onMultipleChoiceSelected(tag, (AlertDialog) dialog, selectedMultipleChoices, selectedValues.toArray(new String[selectedValues.size()]));
                } else if (singleChoiceItems != null) {
                    callback.onSingleChoiceSelected(tag, (AlertDialog) dialog, selectedChoiceIndex, singleChoiceItems[selectedChoiceIndex]);
                } else {
                    callback.onAlertPositiveButtonTap(tag, (AlertDialog) dialog);
                }
            });
        }

        // negative action
        if (negativeButtonId != UNSPECIFIED) {
            builder.setNegativeButton(negativeButtonId, (dialog, which) -> {
                Callback callback = resolveCallback();
                if (callback == null) {
                    return;
                }

                callback.onAlertNegativeButtonTap(tag, (AlertDialog) dialog);

            });
        }

        return builder.create();
    }

    private Callback resolveCallback() {
        if (getTargetFragment() instanceof Callback) {
            return (Callback) getTargetFragment();
        } else if (getActivity() instanceof Callback) {
            return (Callback) getActivity();
        } else {
            return null;
        }
    }

    interface Callback {
        void onAlertPositiveButtonTap(int tag, AlertDialog dialog);

        void onAlertNegativeButtonTap(int tag, AlertDialog dialog);

        void onSingleChoiceSelected(int tag, AlertDialog dialog, int index, String value);

        void onMultipleChoiceSelected(int tag, AlertDialog dialog, boolean[] indexes, String[] values);
    }
}
