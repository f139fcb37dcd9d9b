/*
 * Runs the quiz screen: a session "question" event sets the current item and builds the question
 * text, and a later "goodAnswer" event shows whether the answer was right, updates the scores and
 * can move straight on. The answer field and the Next button are built in addControls and get
 * their actions only through addListeners; removeListeners detaches both actions and the session
 * listener. The integer settings From and To pick the item column that is asked about and the
 * column the answer belongs to. Two counters kept for the panel's lifetime give the total score,
 * while per-word counts come from the session's HitCounter.
 */
package taltafen.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import taltafen.action.AnswerAction;
import taltafen.action.NextAction;
import taltafen.action.Session;
import taltafen.data.HitCounter;
import taltafen.data.Item;
import taltafen.misc.KeyValueStore;
import taltafen.misc.Resource;
import taltafen.ui.component.BasePanel;

public final class QuestionPanel extends BasePanel
                                 implements PropertyChangeListener {
    private JTextField answerField;
    private JLabel resultLabel;
    private JLabel questionLabel;
    private JLabel categoryLabel;
    private JLabel wordScoreLabel;
    private JLabel totalScoreLabel;
    private JButton nextButton;
    /**
     * Item of the last "question" event; its From value appears in the question, and its options
     * fill the before and after panels.
     */
    private Item currentItem;

    /**
     * Stays null if CustomSlider cannot be created; showResult checks for that.
     */
    private JSlider turtleSlider;
    /**
     * beforePanel holds the From column's options under the question when ShowPropBefore is set;
     * afterPanel holds the To column's options below the result when ShowPropAfter is set.
     */
    private JPanel beforePanel;
    private JPanel afterPanel;

    /* How many times the student try to answers the questions. */
    private int questionCount = 0;
    /* How many times the student answers the question correctly. */
    private int correctCount = 0;

    public QuestionPanel(Session controller) {
        super(controller, "Question", "panel");
        // Registers for session events here; removeListeners is the matching removal.
        controller.getChangeSupport().addPropertyChangeListener(this);
    }

    /**
     * answerField and nextButton must already exist, so addControls has to have run first.
     */
    public final void addListeners(NextAction na, AnswerAction aa) {
        answerField.addActionListener(aa);
        nextButton.addActionListener(na);
    }

    protected final void addControls() {
        answerField = Windows.createTextField();

        // biger font for answerField
        Font font = answerField.getFont();
        // 1.5 times the default size, so 12 pt becomes 18 pt.
        font = font.deriveFont(font.getSize2D() * 1.5f);
        answerField.setFont(font);

        nextButton = new JButton(session.getResource().
                                 getText("panel.NextWord"));
        nextButton.setOpaque(false);

        // Category label
        categoryLabel = createLabel("", false);
        addRow(categoryLabel);

        addRow(new JLabel());

        // Question label, with a bigger font
        questionLabel = createLabel("ClickOnTheNextWordButtonToBegin", false);
        font = questionLabel.getFont();
        font = font.deriveFont(font.getSize2D() * 1.3f);
        questionLabel.setFont(font);
        addRow(questionLabel);
        beforePanel = new JPanel();
        beforePanel.setAlignmentX(LEFT_ALIGNMENT);
        beforePanel.setOpaque(false);
        addRow(beforePanel);

        addRow(new JLabel());

        JLabel answerLabel = createLabel("Answer", true);
        addRow(answerLabel);

        // Left-align the answer field
        answerField.setAlignmentX(LEFT_ALIGNMENT);
        answerLabel.setLabelFor(answerField);
        addRow(answerField);

        /* Disable the cursor "|" blink in an answer box */
        if (session.getResource().getBoolean("StaticCaret")) {
            answerField.getCaret().setBlinkRate(0);
        }

        addRow(new JLabel());

        // Separator image below the answer field
        JLabel greenMarb = new JLabel();
        // Scaled to 556 by 10; if the image cannot be loaded, the label stays empty but still asks
        // for its 20 by 10 preferred size.
        ImageIcon icon = Resource.loadScaledIcon("grenmarb.gif", 556, 10);
        if (icon != null) {greenMarb.setIcon(icon);}
        greenMarb.setPreferredSize(new Dimension(20, 10));
        addRow(greenMarb);

        addRow(new JLabel());

        // Label that tells whether the answer was correct
        resultLabel = createLabel("ThenEnterYourAnswerAndPressEnter", false);
        addRow(resultLabel);
        afterPanel = new JPanel();
        afterPanel.setAlignmentX(LEFT_ALIGNMENT);
        afterPanel.setOpaque(false);
        addRow(afterPanel);

        // Vertical glue takes up spare height, so in a vertical layout the score rows and the Next
        // button sit at the bottom.
        add(Box.createVerticalGlue());

        // Separator image above the scores
        JLabel blueMarb = new JLabel();
        icon = Resource.loadScaledIcon("bluemarb.gif", 556, 10);
        if (icon != null) { blueMarb.setIcon(icon); }
        blueMarb.setPreferredSize(new Dimension(20, 10));
        addRow(blueMarb);

        addRow(new JLabel());

        // Set the label to show the score: [correct quesions] / [total question]
        wordScoreLabel = createLabel("", false);
        addRow(wordScoreLabel);
        totalScoreLabel = createLabel("", false);
        addRow(totalScoreLabel);

        addRow(new JLabel());

        // Slider that shows the total score
        try {
            // Any exception from creating or setting up the slider is caught so the panel still
            // builds; turtleSlider may then be null, or created but not added.
            turtleSlider = new CustomSlider(this);
            turtleSlider.setVisible(session.getResource().
                                    getBoolean("ShowTurtle"));
            turtleSlider.setEnabled(false);
            turtleSlider.setOpaque(false);
            addRow(turtleSlider);
            addRow(new JLabel());
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println("The tortle slider is not supported, please " +
                "download the last version of java if you want this " +
                "feature. (http://java.sun.com)");
        }

        icon = Resource.getImageIcon("StartFaster16.gif");
        if (icon != null) {
            nextButton.setIcon(icon);
        }

        nextButton.setAlignmentX(LEFT_ALIGNMENT);
        addRow(nextButton);
    }

    private void showResult(boolean correct, Item item, HitCounter hc) {
        // questionCount is raised before the percentage below is computed, so the total never
        // divides by zero.
        questionCount++;
        String res;
        if (correct) {
            correctCount++;
            // Plain here and bold below, so wrong answers stand out.
            resultLabel.setFont(new Font("Dialog", Font.PLAIN, 16));
            resultLabel.setForeground(Color.blue);
            res = session.getResource().
                  getText("panel.Congratulation$of$is$");
        } else {
            resultLabel.setFont(new Font("Dialog", Font.BOLD, 16));
            resultLabel.setForeground(Color.red);
            res = session.getResource().getText("panel.Wrong$of$is$");
        }

        // The template must contain three $ marks: the first becomes the question name of the To
        // column, the second the item's From value, the third its To value, and a period replaces
        // whatever followed the third. Example: "A$B$C$D" gives A + name + B + from + C + to + "."
        // with D dropped.
        int index = res.indexOf("$");
        int index1 = res.indexOf("$", index + 1);
        int index2 = res.indexOf("$", index1 + 1);
        res = res.substring(0,
                            index) + session.getCategoryStructure().
              getQuestion(session.getResource().getInt("To")) + res.
              substring(index + 1,
                        index1) + item.getValue(session.getResource().
                                                getInt("From")) +
              res.substring(index1 + 1,
                            index2) + item.getValue(session.getResource().
                getInt("To")) +
              ".";
        resultLabel.setText(res);

        /* Properties of a word after the student answers a question */
        if (session.getResource().getBoolean("ShowPropAfter")) {
            afterPanel.removeAll();
            afterPanel.setLayout(new FlowLayout(FlowLayout.LEFT,
                                                5,
                                                5));

            // currentItem is the same object as item here, since propertyChange passes currentItem
            // in; the options shown are those of the answer column To.
            KeyValueStore properties = currentItem.getOptions(
                                       session.getResource().
                                       getInt("To"));
            if (properties != null) {
                Enumeration enumeration = properties.keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    JLabel optionLabel = new JLabel(key + ": " +
                            properties.getProperty(key));
                    afterPanel.add(optionLabel);
                }
            }

            afterPanel.revalidate();
        } else afterPanel.removeAll();

        // Show the score
        int wordPercent = (int) ( (float) hc.getCorrectCount(item.getId()) /
                            (float) hc.getTotalCount(item.getId()) *
                            100f);
        int totalPercent = (int) ( (float) correctCount /
                            (float) questionCount * 100f);
        wordScoreLabel.setText(session.getResource().getText(
                "panel.YourScoreOnThisWordIs") + " " +
                               hc.getCorrectCount(item.getId()) + "/" +
                               hc.getTotalCount(item.getId()) +
                               " <-> " + wordPercent +
                               "%");
        totalScoreLabel.setText(session.getResource().
                                getText("panel.YourTotalScoreIs") + " " +
                                correctCount + "/" + questionCount + " <-> " +
                                totalPercent + "%");

        if (turtleSlider != null) {
            turtleSlider.setVisible(session.getResource().
                                    getBoolean("ShowTurtle"));
            // The slider shows the same whole-panel percentage as totalScoreLabel.
            turtleSlider.setValue(totalPercent);
        }

        if (session.getResource().getBoolean("AutoAsk")) {
            // doClick fires the Next button's action at once, so with AutoAsk the next question
            // follows each answer without a click.
            nextButton.doClick();
        }
    }

    /**
     * Property change handler.
     *
     * @param pce
     */
    public final void propertyChange(PropertyChangeEvent pce) {
        // Whenever a new item appears it is here
        if (pce.getPropertyName().equals("question")) {
            // showResult reads currentItem, so a "goodAnswer" event needs an earlier "question"
            // event.
            currentItem = (Item) pce.getNewValue();

            if (session.getResource().getBoolean("ShowCategory")) {
                categoryLabel.setText(session.getResource().
                                      getText("panel.InTheCategory") + ": " +
                                      session.getQuestionCategory().
                                      toString());
            } else categoryLabel.setText("");

            // Now modify the question for $ token
            String question = session.getResource().
                              getText("panel.WhatIs$Of");
            // The template's $ is replaced by the question name of the To column, and the item's
            // From value is appended after ": "; the template must contain a $, or substring gets
            // index -1.
            int index = question.indexOf("$");
            int from = session.getResource().getInt("From");
            int to = session.getResource().getInt("To");
            String s = session.getCategoryStructure().getQuestion(to);
            questionLabel.setText(question.substring(0,
                    index) + s + question.substring(index + 1) + ": " +
                                  currentItem.getValue(from));
            answerField.setText("");
            // Clears the previous answer and puts focus in the field so the user can type straight
            // away.
            answerField.requestFocus();
            questionLabel.revalidate();

            if (session.getResource().getBoolean("ShowPropBefore")) {
                beforePanel.removeAll();
                beforePanel.setLayout(new FlowLayout(FlowLayout.LEFT,
                        5,
                        5));

                // Before answering, only the From column's options are shown; the To column's
                // options appear in showResult.
                KeyValueStore kv = currentItem.getOptions(session.getResource().getInt("From"));
                if (kv != null) {
                    Enumeration enumeration = kv.keys();
                    while (enumeration.hasMoreElements()) {
                        String key = (String) enumeration.nextElement();
                        JLabel optionLabel = new JLabel(key + ": " +
                                                        kv.getProperty(key));
                        beforePanel.add(optionLabel);
                    }
                }

                beforePanel.revalidate();
            } else beforePanel.removeAll();
        } else if (pce.getPropertyName().equals("goodAnswer")) { // showResult
            // The event's new value is a Boolean that tells whether the answer was correct; the
            // per-word counts come from the session's HitCounter.
            showResult(((Boolean) pce.getNewValue()).booleanValue(),
                       currentItem,
                       session.getScore());
        }
    }

    public final void removeListeners(NextAction na, AnswerAction aa) {
        // Undoes the constructor and addListeners; the same NextAction and AnswerAction instances
        // must be passed for their removal to take effect.
        session.getChangeSupport().removePropertyChangeListener(this);
        answerField.removeActionListener(aa);
        nextButton.removeActionListener(na);
    }
}
