/*
 * Pairing: isPaired is true on a user exactly when that user's partner names the user back as
 * partner. Each save of a _User resets the flag on the user, the named partner and the old partner.
 */

function names(user, other) {
  const partner = user.get('partner');
  return partner != null && partner.id === other.id;
}

function setPaired(user, paired) {
  if (!!user.get('isPaired') === paired) {
    return Promise.resolve();
  }
  user.set('isPaired', paired);
  return user.save(null, { useMasterKey: true });
}

Parse.Cloud.afterSave(Parse.User, async (request) => {
  const user = request.object;
  const partner = user.get('partner');
  const oldPartner = request.original && request.original.get('partner');
  let paired = false;

  if (partner) {
    await partner.fetch({ useMasterKey: true });
    paired = names(partner, user);
    if (paired) {
      await setPaired(partner, true);
    }
  }
  await setPaired(user, paired);

  // The old partner loses the pairing only if it still names this user.
  if (oldPartner && (!partner || oldPartner.id !== partner.id)) {
    await oldPartner.fetch({ useMasterKey: true });
    if (names(oldPartner, user)) {
      await setPaired(oldPartner, false);
    }
  }
});
