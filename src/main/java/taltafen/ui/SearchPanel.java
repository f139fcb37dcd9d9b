package taltafen.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import taltafen.action.Session;
import taltafen.action.ViewPanel;
import taltafen.ui.component.BasePanel;
import taltafen.ui.component.FilterDocument;

/** SearchPanel allows the user to enter a text to search for */
public final  class SearchPanel extends BasePanel {

    private JTextArea textArea;

    /** Constructor for SearchPanel. */
    public SearchPanel(Session s){ super(s, "Search", "search"); }

    /** Builds the search text area (8X30) and the buttons. */
    public final void addControls(){
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(5, 5));

        // do north component
        JLabel comment = createLabel("Search", true);
        add(comment, BorderLayout.NORTH);

        // Do center
        int nbLine = 8,
            nbColumn = 30;
        textArea = new JTextArea(nbLine, nbColumn);
        // The same FilterDocument serves both as the key listener and as the document of the text
        // area.
        FilterDocument wordFilter = new FilterDocument();
        textArea.addKeyListener(wordFilter);
        textArea.setDocument(wordFilter);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        comment.setLabelFor(textArea);
        JScrollPane scrollPanel = new JScrollPane(textArea);
        add(scrollPanel, BorderLayout.CENTER);
        textArea.requestFocus();

        // Do the South panel
        JPanel buttonPanel = createButtonBox();
        buttonPanel.add(createButton("Options"));
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(createButton("Cancel"));
        buttonPanel.add(Box.createHorizontalStrut(10));

        // Search button acts as the OK button
        JButton searchButton = createButton("Search");
        // With the command "OK", the button is handled like the OK button, while it was created
        // with the "Search" key.
        searchButton.setActionCommand("OK");
        buttonPanel.add(searchButton);

        add(buttonPanel, BorderLayout.SOUTH);
    }

    /** Runs the search on the entered text. */
    public final void ok(){
        ViewPanel sd = new ViewPanel(session);
        sd.putValue("document", textArea.getDocument());
        // The search text reaches ViewPanel only through its "document" value, since the event
        // passed is null.
        sd.actionPerformed(null);
    }

    /** If Options button is selected, the search options are brought up.*/
    public final void actionPerformed(ActionEvent e){
        // The options open in a separate frame, and the command is still passed on to BasePanel.
        if (e.getActionCommand().equals("Options")){
            Windows.createFrame(new SearchOptionsPanel(session), session.getContainer());
        }
        super.actionPerformed(e);
    }
}
