/*
 * Stand-in for the Parse server's e-mail adapter (the module that would send real mail).
 * Each mail is appended as one JSON line {"to", "subject", "text"} to the file named by
 * YAMF_MAIL_FILE (default /tmp/yamf-mail.log); the text holds the link to open.
 */
const fs = require('fs');

const mailFile = process.env.YAMF_MAIL_FILE || '/tmp/yamf-mail.log';

function sendMail({ to, subject, text }) {
  fs.appendFileSync(mailFile, JSON.stringify({ to, subject, text }) + '\n');
  return Promise.resolve();
}

function sendVerificationEmail({ link, appName, user }) {
  return sendMail({
    to: user.get('email'),
    subject: 'Please verify your e-mail for ' + appName,
    text: 'Open this link to confirm ' + user.get('email') + ' with ' + appName + ':\n' + link,
  });
}

function sendPasswordResetEmail({ link, appName, user }) {
  return sendMail({
    to: user.get('email') || user.get('username'),
    subject: 'Password reset for ' + appName,
    text: 'Open this link to reset your password for ' + appName + ':\n' + link,
  });
}

module.exports = { sendMail, sendVerificationEmail, sendPasswordResetEmail };
