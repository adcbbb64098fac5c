/*
 * A DialogFragment that inflates a title bar and two buttons around a container, then adds into
 * that container a child fragment named in its arguments. Everything it needs travels in the
 * arguments Bundle set by Builder, so the system can recreate the dialog. The child receives this
 * dialog in onAttachFragment and answers the buttons through Content.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obdeto.weighttracker.R;

/**
 * A titled dialog that hosts a fragment implementing Content, with OK and Cancel buttons. OK calls
 * the content's onPrimaryAction, Cancel its onSecondaryAction; the dialog closes unless they
 * return true.
 */
public class FragmentDialog extends DialogFragment implements View.OnClickListener {

    public interface Content {
        boolean onPrimaryAction(FragmentDialog dialog);

        /**
         * Called as the content fragment attaches, before its own onCreate, so it can keep this
         * dialog for later calls.
         */
        void attachController(FragmentDialog dialog);

        boolean onSecondaryAction(FragmentDialog dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window title; the layout draws its own title instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builder.setTitle must have stored a string resource id, because the int is passed
        // straight to setText.
        View view = inflater.inflate(R.layout.dialog_fragment_content, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getArguments().getInt("title"));
        view.findViewById(R.id.dialog_positive).setOnClickListener(this);
        view.findViewById(R.id.dialog_negative).setOnClickListener(this);
        // A restored dialog gets its content back from the child fragment manager.
        if (savedInstanceState == null) {
            // The class is instantiated by name with its stored arguments, so the content needs a
            // public no-argument constructor.
            Fragment content = Fragment.instantiate(requireContext(), getArguments().getString("content"),
                    getArguments().getBundle("content_arguments"));
            getChildFragmentManager().beginTransaction().add(R.id.dialog_content, content).commit();
        }
        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Every child fragment of this dialog must implement Content, since it is cast right after
        // the super call.
        super.onAttachFragment(childFragment);
        ((Content) childFragment).attachController(this);
    }

    @Override
    public void onClick(View view) {
        // The content is looked up at click time, so after recreation the restored child is the
        // one asked.
        Content content = (Content) getChildFragmentManager().findFragmentById(R.id.dialog_content);
        boolean keepOpen = view.getId() == R.id.dialog_positive
                ? content.onPrimaryAction(this) : content.onSecondaryAction(this);
        if (!keepOpen) {
            dismiss();
        }
    }

    public static class Builder {
        private final Bundle arguments = new Bundle();
        private boolean cancelable = true;

        /**
         * The context is not used.
         */
        public Builder(Context context) {
        }

        public Builder setTitle(int titleRes) {
            arguments.putInt("title", titleRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContent(Class<? extends Fragment> content, Bundle contentArguments) {
            arguments.putString("content", content.getName());
            arguments.putBundle("content_arguments", contentArguments);
            return this;
        }

        public FragmentDialog build() {
            FragmentDialog dialog = new FragmentDialog();
            dialog.setArguments(arguments);
            // Cancelable is applied directly to the fragment rather than stored in the arguments.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
